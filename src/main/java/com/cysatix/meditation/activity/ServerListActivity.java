/*
 * Shows a titled list for one server query. Subclasses give the title, start the request, supply
 * the Gson list type and bind each item to a row. initViews attaches an ItemAdapter over items
 * that delegates to bind, and initData calls request. onReqSuccess replaces items with the parsed
 * data array and shows the empty note when nothing is left or parsing fails.
 */
package com.cysatix.meditation.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysatix.meditation.R;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseQuickAdapter;
import unnamed.ItemAdapter;

/**
 * A titled list of what the server holds for the user, one row (picture, title, line) an item,
 * with a note when there is none.
 */
public abstract class ServerListActivity<T> extends BaseActivity {

    /**
     * items is the adapter's backing list, so it is cleared and refilled in place rather than
     * replaced.
     */
    public final List<T> items = new ArrayList<>();
    public RecyclerView list;
    public TextView emptyText;

    protected abstract String title();

    /** Asks the server; the reply comes to onReqSuccess. */
    protected abstract void request();

    /**
     * T is erased at runtime, so each subclass returns the concrete list type Gson needs to build
     * T items.
     */
    protected abstract Type listType();

    protected abstract void bind(BaseQuickAdapter.Holder holder, T item);

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_list);
    }

    @Override
    void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(title());
        emptyText = findViewById(R.id.empty_tips);
        list = findViewById(R.id.record_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new ItemAdapter<T>(this, R.layout.item_row, items) {
            @Override
            protected void bind(BaseQuickAdapter.Holder holder, T item, int position) {
                ServerListActivity.this.bind(holder, item);
            }
        });
    }

    @Override
    public void initData() {
        request();
    }

    @Override
    public void onReqSuccess(int requestCode, Object response) {
        try {
            // Every reply is read the same way, whatever its request code: the data field is
            // parsed as a JSON list of T.
            List<T> found = new Gson().fromJson(new JSONObject(response.toString()).getString("data"), listType());
            items.clear();
            // Gson yields null for a JSON null, which leaves the list empty and shows the note.
            if (found != null) {
                items.addAll(found);
            }
            list.getAdapter().notifyDataSetChanged();
            emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (JSONException e) {
            // When the reply has no readable data, the previous items stay but the empty note
            // shows.
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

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
