/*
 * Lists every .jpg, .jpeg, .png and .webp file found recursively under the public DCIM and
 * Pictures folders, newest first, in a grid, and returns the chosen absolute paths with RESULT_OK.
 * initData reads the mode, limit and preselection from the intent, fills images, then attaches the
 * adapter. Taps go through toggle, which edits chosen, and the adapter draws a check mark on each
 * chosen path. In single mode the first tap returns at once; in multi mode Done returns the list.
 */
package com.cysatix.meditation.activity;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cysatix.meditation.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader;

/**
 * The picture picker behind ImagePicker: a grid of the pictures in DCIM and Pictures, newest
 * first. Done returns the chosen paths as "select_result".
 */
public class ImagePickerActivity extends BaseActivity {

    public static final String EXTRA_MULTI = "multi";
    public static final String EXTRA_COUNT = "count";
    public static final String EXTRA_SELECTED = "selected";

    /**
     * images and chosen are shared by the adapter, toggle and the result; chosen holds absolute
     * paths compared with equals.
     */
    public final List<File> images = new ArrayList<>();
    public final ArrayList<String> chosen = new ArrayList<>();
    public GridView grid;
    public TextView doneText;
    /**
     * count is the multi-mode limit, 9 when the extra is absent; multi false means one tap picks
     * one picture and returns.
     */
    public int count;
    public boolean multi;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_image_picker);
    }

    @Override
    void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        doneText = findViewById(R.id.tv_done);
        doneText.setOnClickListener(this);
        grid = findViewById(R.id.gv_images);
    }

    @Override
    public void initData() {
        multi = getIntent().getBooleanExtra(EXTRA_MULTI, false);
        count = getIntent().getIntExtra(EXTRA_COUNT, 9);
        // Preselected paths are kept only if they still point to a file, so a deleted picture
        // neither counts toward the limit nor comes back in the result.
        ArrayList<String> selected = getIntent().getStringArrayListExtra(EXTRA_SELECTED);
        if (selected != null) {
            for (String path : selected) {
                if (new File(path).isFile()) {
                    chosen.add(path);
                }
            }
        }
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        // Sorts descending by lastModified: for files modified at 100 and 200, compare(b, a) puts
        // the 200 file first.
        images.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        grid.setAdapter(adapter);
        // The position indexes images directly because the adapter shows images in the same order.
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(images.get(position).getAbsolutePath()));
        showCount();
    }

    private void collect(File dir) {
        // The folder may be null, and listFiles returns null for a missing or unreadable folder;
        // either case just ends the walk for that branch.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lowercasing makes the extension test case-insensitive, so IMG.JPG matches.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp")) {
                images.add(file);
            }
        }
    }

    private void toggle(String path) {
        // Single mode replaces any preselection with the tapped path and returns immediately.
        if (!multi) {
            chosen.clear();
            chosen.add(path);
            finishWithResult();
            return;
        }
        if (chosen.contains(path)) {
            chosen.remove(path);
        } else if (chosen.size() >= count) {
            Toast.makeText(this, "最多选择" + count + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            chosen.add(path);
        }
        // Redraws so the check marks follow chosen, then refreshes the Done counter.
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        // Shows the chosen count over the limit; for example, 3 chosen of 9 reads 完成(3/9).
        doneText.setText("完成(" + chosen.size() + "/" + count + ")");
    }

    private void finishWithResult() {
        // The list may be empty when Done is pressed with nothing chosen.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            // Back finishes without setResult, so the caller gets RESULT_CANCELED and no data.
            finish();
        } else if (v.getId() == R.id.tv_done) {
            finishWithResult();
        }
    }

    private final BaseAdapter adapter = new BaseAdapter() {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and the check mark is set on every call so a reused row
            // does not keep the previous picture's state.
            View item = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.item_image_pick, parent, false);
            String path = images.get(position).getAbsolutePath();
            ImageLoader.loadImage(ImagePickerActivity.this, path, (ImageView) item.findViewById(R.id.iv_image));
            item.findViewById(R.id.iv_check).setVisibility(chosen.contains(path) ? View.VISIBLE : View.INVISIBLE);
            return item;
        }
    };

    @Override
    public void onRelease() {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onResumed() {
    }
}
