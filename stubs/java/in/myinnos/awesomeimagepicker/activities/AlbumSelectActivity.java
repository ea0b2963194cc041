// Stand-in for the AwesomeImagePicker library's AlbumSelectActivity: a grid of the images in the
// media store; the user picks up to the "limit" extra of them and Done returns them as the
// "images" extra, a list of Image.
package in.myinnos.awesomeimagepicker.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import in.myinnos.awesomeimagepicker.models.Image;

/**
 * Shows one flat grid of every image and returns the picks from it, unlike the library, where this
 * activity lists albums and picking an album opens a separate image grid.
 */
public class AlbumSelectActivity extends Activity {

    private final ArrayList<Image> images = new ArrayList<>();
    private final ArrayList<Image> selected = new ArrayList<>();
    private int limit;
    private TextView header;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        limit = getIntent().getIntExtra("limit", 10);
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        header = new TextView(this);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        header.setPadding(padding, padding, padding, padding);
        root.addView(header);

        final int cell = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return images.get(position).id;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(AlbumSelectActivity.this);
                    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cell));
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    view.setPadding(6, 6, 6, 6);
                }
                Image image = images.get(position);
                boolean isSelected = selected.contains(image);
                view.setBackgroundColor(isSelected ? Color.rgb(25, 118, 210) : Color.TRANSPARENT);
                view.setAlpha(isSelected ? 0.6f : 1f);
                view.setContentDescription(image.name);
                Glide.with(AlbumSelectActivity.this).load(new File(image.path)).centerCrop().into(view);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(images.get(position));
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putParcelableArrayListExtra("images", selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(done);

        setContentView(root);
        showCount();
    }

    /** Reads every image of the media store, newest first. */
    private void loadImages() {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(2);
                if (path != null && new File(path).exists()) {
                    images.add(new Image(cursor.getLong(0), cursor.getString(1), path));
                }
            }
        } finally {
            cursor.close();
        }
    }

    private void toggle(Image image) {
        if (selected.contains(image)) {
            selected.remove(image);
        } else if (selected.size() < limit) {
            selected.add(image);
        } else {
            Toast.makeText(this, "You can select up to " + limit + " images", Toast.LENGTH_SHORT).show();
            return;
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        header.setText(images.isEmpty() ? "No images found"
                : selected.size() + " of up to " + limit + " images selected");
    }
}
