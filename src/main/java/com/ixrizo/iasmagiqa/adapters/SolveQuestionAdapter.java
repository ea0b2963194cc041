/*
 * Shows a list of SolveQuestion objects as RecyclerView rows with title, view count and a date
 * changed from yyyy-MM-dd to dd-MM-yyyy. A tap anywhere on a row serializes that item with Gson
 * and opens SingleSolveQuestionActivity with the JSON in the "quesdata" extra.
 */
package com.ixrizo.iasmagiqa.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixrizo.iasmagiqa.Helper;
import com.ixrizo.iasmagiqa.R;
import com.ixrizo.iasmagiqa.activities.SingleSolveQuestionActivity;
import com.ixrizo.iasmagiqa.models.SolveQuestion;
import com.ixrizo.iasmagiqa.models.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SolveQuestionAdapter extends RecyclerView.Adapter<SolveQuestionAdapter.ViewHolder> {
    Context ctx;
    ArrayList<SolveQuestion> catlist;
    User user;

    public SolveQuestionAdapter(Context ctx, ArrayList<SolveQuestion> list) {
        this.ctx = ctx;
        // The caller's list is kept by reference, so the row count and each bind follow its
        // current contents.
        this.catlist = list;
        user = Helper.getUser(ctx);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the row against the parent without attaching it, leaving RecyclerView to add
        // it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_solvequestion, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.question_title.setText(catlist.get(position).getQuesTitle());
        holder.views_count.setText(catlist.get(position).getViews());

        // The server date in yyyy-MM-dd is shown as dd-MM-yyyy; only the field order changes. A
        // date that doesn't parse is shown as it came.
        String qAddedOn = catlist.get(position).getQAddedOn();
        Date date1 = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // parse(String) may stop before the end of the text, so any time part after the date
            // is left out of what is shown.
            date1 = sdf.parse(qAddedOn);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat tt = new SimpleDateFormat("dd-MM-yyyy");
        String viewAddedOn = date1 == null ? qAddedOn : tt.format(date1);
        holder.ques_date.setText(viewAddedOn);

        Gson gson = new Gson();
        // The item is serialized at bind time, so the opened screen gets the question as it was
        // when the row was bound.
        final String snddata = gson.toJson(catlist.get(position)); 
        // The listener is on the whole row, not on a single field.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  = new Intent(ctx, SingleSolveQuestionActivity.class);
                intent.putExtra("quesdata",snddata);
                ctx.startActivity(intent);
            }
        });



    }


    @Override
    public int getItemCount() {
        return catlist.size();
    }



    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Every holder loads both fonts from assets when it is created.
         */
        Typeface lato_semibold = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Semibold.ttf");
        Typeface lato_regular = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Regular.ttf");

        TextView question_title,views_count,ques_date;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            question_title = itemView.findViewById(R.id.question_title);
            views_count = itemView.findViewById(R.id.views_count);
            ques_date = itemView.findViewById(R.id.ques_date);

            question_title.setTypeface(lato_semibold);
            views_count.setTypeface(lato_regular);
            ques_date.setTypeface(lato_regular);

        }
    }

}
