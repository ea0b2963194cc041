/*
 * Shows a list of comments, each row with the writer's name in bold followed by the comment text,
 * a relative time and a profile picture. The comment list passed to the constructor is the one
 * shown and is also changed when a comment is deleted. The signed-in user is read once, when the
 * adapter is created. A long press on the user's own comment opens a confirm dialog; confirming
 * calls delComment, which posts the delete to the server, and then removes the row from the list
 * and the view.
 */
package com.ixrizo.iasmagiqa.adapters;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.geniusforapp.fancydialog.FancyAlertDialog;
import com.google.gson.Gson;
import com.ixrizo.iasmagiqa.AppRequest;
import com.ixrizo.iasmagiqa.Globals;
import com.ixrizo.iasmagiqa.Helper;
import com.ixrizo.iasmagiqa.R;
import com.ixrizo.iasmagiqa.ServiceRequest;
import com.ixrizo.iasmagiqa.models.Comment;
import com.ixrizo.iasmagiqa.models.User;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

public class CommentsListAdapter extends RecyclerView.Adapter<CommentsListAdapter.ViewHolder> {

    /**
     * Shared by all rows: the comment list backs getItemCount and binding, and delete removes
     * entries from it directly.
     */
    Context ctx;
    List<Comment> comments;
    PrettyTime prettyTime;
    /**
     * Read once in the constructor; null means no signed-in user, so no comment offers deletion.
     */
    User myUser;
    /**
     * Parses a comment's added-on string in the pattern "yyyy-MM-dd HH:mm:ss", read as UTC, so
     * PrettyTime can measure it against the current time.
     */
    SimpleDateFormat sdf;

    public CommentsListAdapter(Context ctx, List<Comment> comments) {
        this.ctx = ctx;
        this.comments = comments;
        myUser= Helper.getUser(ctx);
        prettyTime = new PrettyTime();
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The name is the first and last name joined by one space; its length marks where the
        // bold, clickable span ends.
        String name = comments.get(position).getFirstname()+" "+comments.get(position).getLastname();
        // Used here to style the name: updateDrawState drops the link underline and uses the
        // normal text colour, so the name does not look like a link.
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ctx.getResources().getColor(R.color.textColor));
            }

            @Override
            public void onClick(View widget) {

            }
        };
        SpannableStringBuilder spanBld = new SpannableStringBuilder();
        CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(TypefaceUtils.load(ctx.getAssets(), "fonts/Lato-Bold.ttf"));
        // Name and comment share one TextView. For the name "Ana Lee" (7 characters) the spans
        // cover indexes 0 to 7, and the comment text starts after the space at index 7.
        spanBld.append(name).append(" "+comments.get(position).getCommentText());
        spanBld.setSpan(typefaceSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanBld.setSpan(clickSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.nameTextView.setText(spanBld, TextView.BufferType.SPANNABLE);
        // The movement method lets the TextView pass taps on its text to the ClickableSpan.
        holder.nameTextView.setMovementMethod(LinkMovementMethod.getInstance());
        Date date = null;
        // On success the time reads relative to now, such as "5 minutes ago". If the string does
        // not match the pattern, the error is logged and the time text is not set for this row.
        try {
            date = sdf.parse(comments.get(position).getAddedOn());
            holder.timeTextView.setText(prettyTime.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The picture URL is the image base URL plus the comment's picture path. Glide caches it,
        // shows a placeholder while loading and crops it to 300 by 300.
        Glide.with(ctx)
                .load(Globals.imagebaseurl+comments.get(position).getProfilePic())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.loadingad)
                .centerCrop()
                .override(300, 300)
                .into(holder.profileImageView);

        // Long press on own comment offers deletion
        holder.nameTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The position is read when the press happens, not taken from the bound position,
                // because earlier removals may have shifted rows. NO_POSITION means the row is not
                // laid out yet, so the press is not handled.
                final int pos=holder.getAdapterPosition();
                if(pos == RecyclerView.NO_POSITION){
                    return false;
                }
                final Comment c= comments.get(pos);
                // Only the current user's own comments offer deletion. Other comments, and every
                // comment for a guest, return false so the press falls through.
                if(myUser != null && c.getUserId().equals(myUser.getUserId())){
                    new FancyAlertDialog.Builder(ctx)
                            .setButtonsGravity(FancyAlertDialog.PanelGravity.CENTER)
                            .setTextSubTitle("Are you sure, You want to delete this comment ?")
                            .setNegativeColor(R.color.textColor)
                            .setNegativeButtonText("Cancel")
                            .setOnNegativeClicked(new FancyAlertDialog.OnNegativeClicked() {
                                @Override
                                public void OnClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButtonText("Delete")
                            .setPositiveColor(R.color.accent)
                            .setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                                @Override
                                public void OnClick(View view, Dialog dialog) {
                                    try {
                                        delComment(c.getCommentId(), c.getUserId());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // pos was captured when the press happened and is used to
                                    // update both the list and the view. The row is removed as
                                    // soon as delComment returns, without waiting for the server's
                                    // reply.
                                    comments.remove(pos);
                                    notifyItemRemoved(pos);
                                    dialog.dismiss();
                                }
                            }).setAutoHide(true)
                            .build()
                            .show();
                    return true;
                }
                return false;
            }
        });

        // The same ownership check and dialog are attached to the whole row, so a long press
        // outside the comment text also offers deletion.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final int pos=holder.getAdapterPosition();
                if(pos == RecyclerView.NO_POSITION){
                    return false;
                }
                // Looks up the comment at the position read when the press happened, as in the
                // text view's listener.
                final Comment c= comments.get(pos);
                if(myUser != null && c.getUserId().equals(myUser.getUserId())){
                    new FancyAlertDialog.Builder(ctx)
                            .setButtonsGravity(FancyAlertDialog.PanelGravity.CENTER)
                            .setTextSubTitle("Are you sure, You want to delete this comment ?")
                            .setNegativeColor(R.color.textColor)
                            .setNegativeButtonText("Cancel")
                            .setOnNegativeClicked(new FancyAlertDialog.OnNegativeClicked() {
                                @Override
                                public void OnClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButtonText("Delete")
                            .setPositiveColor(R.color.accent)
                            .setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                                @Override
                                public void OnClick(View view, Dialog dialog) {
                                    try {
                                        delComment(c.getCommentId(), c.getUserId());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Removes the same index from the backing list and then
                                    // notifies the view, so the two stay in step.
                                    comments.remove(pos);
                                    notifyItemRemoved(pos);
                                    dialog.dismiss();
                                }
                            }).setAutoHide(true)
                            .build()
                            .show();
                    return true;
                }
                return false;
            }
        });

        holder.profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Holds the row's picture, the combined name and comment text, and the time views, each found
     * once when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        TextView nameTextView, timeTextView;
        ImageView profileImageView;

        public ViewHolder(@NonNull View itemView){
            super(itemView);
            profileImageView= itemView.findViewById(R.id.item_img_user_profile);
            nameTextView= itemView.findViewById(R.id.item_comment);
            timeTextView= itemView.findViewById(R.id.comment_time);
        }
    }

    /**
     * Sends the delete as JSON: the params map is wrapped in a ServiceRequest inside an
     * AppRequest, turned into JSON by Gson and then into a JSONObject. That last step is what can
     * throw JSONException. With no internet connection, only an internet error is shown and
     * nothing is sent.
     */
    private void delComment(String cid, String uid) throws JSONException {
        if (Helper.isInternetAvailable(ctx)) {
            ServiceRequest sreq = new ServiceRequest();
            HashMap<String, String> params = new HashMap<>();
            params.put("comment_id", cid);
            params.put("user_id", uid);
            sreq.setParams(params);
            AppRequest request = new AppRequest();
            request.setServiceRequest(sreq);
            Gson gson = new Gson();
            String jsonString=gson.toJson(request);
            JSONObject mainObj = new JSONObject(jsonString);

            AndroidNetworking.enableLogging();
            // The response is never cached and always comes from the network. The callbacks run
            // after this method has returned.
            AndroidNetworking.post(Globals.DELETE_COMMENT)
                    .addJSONObjectBody(mainObj)
                    .doNotCacheResponse()
                    .getResponseOnlyFromNetwork()
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, JSONObject jsonObject) {
                            Log.w("HEADERS", response.headers().toString());
                            try {
                                // A "success" value other than 1 hides any progress dialog and
                                // shows a general error alert. A missing "success" key throws, and
                                // the exception is logged.
                                if (jsonObject.getInt("success") == 1) {

                                } else {
                                    Helper.hideProgressDialog();
                                    Helper.showErrorAlertWithMessage(ctx.getString(R.string.error), ctx);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Network or server failures show the internet error and log the error
                            // body, detail and code.
                            Helper.showInternetError(ctx);
                            Log.e("ERROR", "" + anError.getErrorBody());
                            Log.e("ERROR", anError.getErrorDetail());
                            Log.e("ERROR", anError.getErrorCode() + "");
                        }
                    });
        } else {
            Helper.showInternetError(ctx);
        }
    }
}
