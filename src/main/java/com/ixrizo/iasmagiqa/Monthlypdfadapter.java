/*
 * Binds each Monthly to a row_pdf item that shows its month name and, when tapped, hands the
 * file's URL to the system DownloadManager. It reads the list passed to its constructor directly,
 * so the owner's changes appear after the owner calls notifyDataSetChanged. file_download escapes
 * spaces and builds a request limited to Wi-Fi or mobile data without roaming. It then enqueues
 * the request, and the download runs in the system service with a notification kept after
 * completion.
 */
package com.ixrizo.iasmagiqa;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class Monthlypdfadapter extends RecyclerView.Adapter<Monthlypdfadapter.Monthlyviewholder> {

    private List<Monthly> pdflist;
    Context context;
    private LayoutInflater inflater=null;
    public Monthlypdfadapter(Context mainActivity, List<Monthly> pdfData) {

        this.pdflist = pdfData;
        this.context=mainActivity;
        inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static class Monthlyviewholder extends RecyclerView.ViewHolder {
        protected   TextView pdftitle;
        public Monthlyviewholder(View v) {
            super(v);
            pdftitle = (TextView) v.findViewById(R.id.pdftitle);
        }
    }
    @Override
    public Monthlypdfadapter.Monthlyviewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.row_pdf, parent, false);

        return new Monthlypdfadapter.Monthlyviewholder(itemView);
    }

    @Override
    public void onBindViewHolder(Monthlyviewholder holder, int position) {
        final Monthly pdfdatalist = pdflist.get(position);
        holder.pdftitle.setText(pdfdatalist.getMonthName());


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is Globals.imagebaseurl followed by pdfFile, and pdfFile alone becomes
                // the download title.
                file_download(Globals.imagebaseurl + pdflist.get(position).getPdfFile(), pdflist.get(position).getPdfFile(),context);
                Toast.makeText(context,"Download Started.. ",Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return pdflist.size();
    }



    public void file_download(String uRl,String Download_file_name,Context context){
        // Uri.parse does not percent-encode, so spaces are replaced by hand: "monthly notes.pdf"
        // becomes "monthly%20notes.pdf". Other characters are left as they are.
        uRl = uRl.replace(" ", "%20");
        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(uRl);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(Download_file_name)
                .setDescription("Downloading via IASBuzz..")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // enqueue returns an ID that is not kept, so the download cannot be tracked or cancelled
        // from here.
        mgr.enqueue(request);
    }
}
