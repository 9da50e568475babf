/*
 * Drives a search screen with two modes. Idle mode shows cached popular words and saved history,
 * and results mode shows a tabbed pager of result fragments. A search can start from an intent
 * extra, a popular or history item, the Enter key or the action button. Each of these paths saves
 * the keyword, calls ApiClient.search with this activity as callback and sets the searching flag
 * through toggleSearchMode. onReqSuccess parses the response into searchResults, and showResults
 * then rebuilds the pager, while emptying the input returns to idle mode through the text watcher.
 */
package com.cysatix.meditation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.SearchColumn;
import com.cysatix.meditation.bean.SearchData;
import com.cysatix.meditation.bean.SearchPopular;
import com.cysatix.meditation.fragment.search.SearchAllFragment;
import com.cysatix.meditation.fragment.search.SearchMeditationFragment;
import com.cysatix.meditation.fragment.search.SearchSleepStoryFragment;
import com.cysatix.meditation.fragment.search.SearchSoundFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.ClearRecordDialog;
import unnamed.HistoryWordAdapter;
import unnamed.PopularWordAdapter;
import unnamed.SearchPagerAdapter;
import unnamed.SearchRecordHelper;
import unnamed.SharedPrefsHelper;
import unnamed.StringUtil;

/**
 * Acts as its own click listener for the back, action and clear-record views, and as the
 * ApiCallback for every search request it issues.
 */
public class SearchActivity extends FragmentActivity implements View.OnClickListener, ApiCallback {

    public RecyclerView popularRecycler, historyRecycler;
    public PopularWordAdapter popularAdapter;
    public HistoryWordAdapter historyAdapter;
    public LinearLayout popularLayout, historyLayout, resultLayout;
    public EditText searchInput;
    public ImageView searchIcon, clearButton;
    public TextView actionButton;
    public ViewPager viewPager;
    public ProgressBar loadingBar;
    public RadioGroup tabGroup;

    /**
     * Popular words parsed from the cached JSON in setupSearchPage; the first title doubles as the
     * input hint and as the fallback keyword when the user submits empty input.
     */
    public List<SearchPopular> popularWords = new ArrayList<>();
    /**
     * Search history, newest first and capped at four entries by saveKeyword; the history adapter
     * holds this same list, so edits here appear after notifyDataSetChanged.
     */
    public List<String> searchHistory = new ArrayList<>();
    /**
     * Tab titles and pages, cleared and refilled together by initColumnsAndFragments so their
     * indices stay aligned for the pager adapter.
     */
    public List<SearchColumn> columns = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Results of the latest search; this list object is handed to SearchAllFragment, so it is
     * cleared and refilled in place rather than replaced.
     */
    public List<SearchData> searchResults = new ArrayList<>();

    /**
     * Current search term, set from the hint, a tapped word, the input or the intent extra before
     * each search.
     */
    public String keyword = "";
    /**
     * True while in results mode; only toggleSearchMode flips it, and it also decides the action
     * button label.
     */
    public boolean searching = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before findViews looks up widgets, and findViews must run
        // before setupSearchPage, which uses every widget field.
        setContentView(R.layout.activity_search);

        // 全透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // 初始化搜索页
        findViews();

        // 配置搜索页
        setupSearchPage();
    }

    /**
     * 设置搜索页
     */
    public void setupSearchPage() {
        // 获取传入的搜索内容
        Intent intent = getIntent();
        // Optional text passed by the caller; when it is non-empty the page skips idle mode and
        // searches for it at once.
        String content = intent.getStringExtra("HL_SEARCH_CONTENT");

        // 初始化历史记录
        searchHistory.clear();
        // History is stored as a JSON string array; an empty value, as written by clearHistory,
        // leaves the list empty.
        String record = SharedPrefsHelper.getString(this, "HL_SEARCH_RECORD");
        if (!StringUtil.isEmpty(record)) {
            searchHistory.addAll(
                    new Gson().fromJson(
                            record, new TypeToken<List<String>>() {
                            }.getType()
                    )
            );
        }

        // 热搜词汇
        popularWords.clear();
        // Popular words come from a static cached JSON string, not from a request made here.
        String columnData = ApiConfig.POPULAR_SEARCH_CACHE;
        if (!StringUtil.isEmpty(columnData)) {
            popularWords.addAll(
                    new Gson().fromJson(
                            columnData, new TypeToken<List<SearchPopular>>() {
                            }.getType()
                    )
            );
            // With at least one word present, the first title becomes both the hint and the
            // default keyword; a cached list whose first title is X shows X as the hint.
            if (popularWords.size() > 0) {
                keyword = popularWords.get(0).getTitle();
                searchInput.setHint(keyword);
            }
        }

        searchInput.requestFocus();
        // The text watcher is attached further down, so these setText calls do not run its
        // visibility logic.
        searchInput.setText(StringUtil.isEmpty(content) ? "" : content);
        // Posting the selection defers it until the view has taken the new text, placing the
        // cursor at the end of any prefilled content.
        searchInput.post(() -> searchInput.setSelection(StringUtil.isEmpty(content) ? 0 : content.length()));
        clearButton.setVisibility(StringUtil.isEmpty(content) ? View.GONE : View.VISIBLE);

        // 弹出软键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(searchInput, 0);

        // 有传入内容时直接搜索
        if (!StringUtil.isEmpty(content)) {
            // Prefilled content goes straight to results mode: the loading bar is shown and both
            // idle sections are hidden.
            loadingBar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(loadingBar, View.VISIBLE);
            popularLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(popularLayout, View.GONE);
            historyLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(historyLayout, View.GONE);

            // 加载搜训结果
            searchInput.setText(content);
            keyword = content;
            // Saving before the request puts the term at the head of history whatever the
            // request's outcome.
            saveKeyword(keyword);
            ApiClient.search(this, keyword, 0, 1, 20, this);

            // searching is still false at this point, so this flips it to true and shows the
            // cancel label.
            toggleSearchMode();
        } else {
            // Without prefilled content, each idle section is made visible only if it has entries.
            if (popularWords.size() > 0) {
                // 显示热搜词汇
                popularLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(popularLayout, View.VISIBLE);
            }
            if (searchHistory.size() > 0) {
                // 显示历史记录
                historyLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(historyLayout, View.VISIBLE);
            }
        }

        // 热搜词汇
        popularAdapter = new PopularWordAdapter(this, popularWords);
        LinearLayoutManager popularLayoutManager = new LinearLayoutManager(this);
        popularRecycler.setLayoutManager(popularLayoutManager);
        popularRecycler.setAdapter(popularAdapter);
        // Tapping a popular word searches for it; the guard keeps an active results mode from
        // being toggled back to idle, which would clear the input just set.
        popularAdapter.setOnItemClickListener((position) -> {
            keyword = popularWords.get(position).getTitle();
            searchInput.setText(keyword);
            if (!searching) toggleSearchMode();
            saveKeyword(keyword);
            ApiClient.search(this, keyword, 0, 1, 20, this);
            searchInput.requestFocus();
            searchInput.setSelection(StringUtil.isEmpty(keyword) ? 0 : keyword.length());
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        });

        // 历史记录
        FlexboxLayoutManager historyLayoutManager = new FlexboxLayoutManager(SearchActivity.this, FlexDirection.ROW, FlexWrap.WRAP) {
            // With vertical scrolling turned off, the flex layout wraps the history chips into
            // rows that the recycler itself never scrolls.
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // The adapter receives the searchHistory list itself, so saveKeyword and clearHistory
        // change its data directly.
        historyAdapter = new HistoryWordAdapter(this, searchHistory);
        historyRecycler.setLayoutManager(historyLayoutManager);
        historyRecycler.setAdapter(historyAdapter);
        // History taps follow the same steps as popular taps; saveKeyword then moves the tapped
        // term to the front.
        historyAdapter.setOnItemClickListener((position) -> {
            keyword = searchHistory.get(position);
            searchInput.setText(keyword);
            if (!searching) toggleSearchMode();
            saveKeyword(keyword);
            ApiClient.search(this, keyword, 0, 1, 20, this);
            searchInput.requestFocus();
            searchInput.setSelection(StringUtil.isEmpty(keyword) ? 0 : keyword.length());
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        });

        // 输入框变化监听器
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input means idle mode: sections that have entries reappear, and the
                // results and clear button are hidden.
                if (StringUtil.isEmpty(searchInput.getText().toString())) {
                    int popularVisibility = popularWords.size() > 0 ? View.VISIBLE : View.GONE;
                    popularLayout.setVisibility(popularVisibility);
                    VdsAgent.onSetViewVisibility(popularLayout, popularVisibility);
                    int historyVisibility = searchHistory.size() > 0 ? View.VISIBLE : View.GONE;
                    historyLayout.setVisibility(historyVisibility);
                    VdsAgent.onSetViewVisibility(historyLayout, historyVisibility);
                    clearButton.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(resultLayout, View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                // Refreshes the chips so that reordering done by saveKeyword during a search is
                // shown; this is skipped when history is empty.
                if (searchHistory.size() > 0) {
                    historyAdapter.notifyDataSetChanged();
                }
            }
        });

        // 搜索键事件监听器
        searchInput.setOnKeyListener((v, keyCode, event) -> {
            // Only the key-up of Enter counts, so one press starts one search instead of two.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

                keyword = searchInput.getText().toString();
                if (StringUtil.isEmpty(keyword)) {
                    // Empty input falls back to the first popular title, so popular words [A, B]
                    // turn an empty submit into a search for A; with no popular words the keyword
                    // stays empty and a toast asks for input.
                    keyword = popularWords.size() > 0 ? popularWords.get(0).getTitle() : "";
                    searchInput.setText(keyword);
                    searchInput.setSelection(StringUtil.isEmpty(keyword) ? 0 : keyword.length());
                }

                if (StringUtil.isEmpty(keyword)) {
                    Toast.makeText(SearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                } else {
                    saveKeyword(keyword);
                    ApiClient.search(this, keyword, 0, 1, 20, this);
                    // Unlike the action button, Enter never leaves results mode; it only enters it
                    // when not already searching.
                    if (!searching) toggleSearchMode();
                }
                // Returning false leaves the key event unconsumed for any other handling.
                return false;
            }
            return false;
        });

        // 清除按钮监听器
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clearing the text fires the watcher, which restores the idle sections, and then
                // the mode flag is flipped.
                loadingBar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(loadingBar, View.GONE);
                searchInput.setText("");
                toggleSearchMode();
            }
        });

        // 选项卡状态改变事件
        tabGroup.setOnCheckedChangeListener((group, checkedId) -> {
            onTabChecked(group, checkedId);
        });

        // viewPager页面切换监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the radio buttons in step with swipes by checking the child whose index
                // equals the page, which assumes four children ordered like the pager pages; each
                // setChecked(true) calls back into onTabChecked, which then selects the matching
                // page.
                for (int i = 0; i <= 3; i++) {
                    RadioButton radioButton = (RadioButton) tabGroup.getChildAt(i);
                    if (position == i) radioButton.setChecked(true);
                    else radioButton.setChecked(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * tab切换
     */
    private void onTabChecked(RadioGroup group, int checkedId) {
        VdsAgent.lambdaOnCheckedChangeRadioGroup(group, checkedId);
        // Maps each tab to its page without animation; the sleep-story tab goes to page 3 and the
        // sound tab to page 2 because initColumnsAndFragments adds the sound fragment before the
        // sleep-story fragment.
        switch (checkedId) {
            case R.id.rbtn_all:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.rbtn_meditation:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.rbtn_sleep_story:
                viewPager.setCurrentItem(3, false);
                break;
            case R.id.rbtn_sound:
                viewPager.setCurrentItem(2, false);
                break;
        }
    }

    /**
     * 切换搜索模式
     */
    public void toggleSearchMode() {
        // Leaving results mode also empties the input, and through the text watcher that hides the
        // results and shows the idle sections.
        if (!searching) {
            searching = true;
            actionButton.setText("取消");
        } else {
            searching = false;
            actionButton.setText("搜索");
            searchInput.setText("");
        }
    }

    /**
     * 保存关键字
     *
     * @param keyword 关键字
     */
    public void saveKeyword(String keyword) {
        // Moves an existing term to the front or inserts a new one there, then trims and persists.
        // For example, [a, b, c, d] with c gives [c, a, b, d], and with e gives [e, a, b, c, d],
        // which is trimmed to [e, a, b, c].
        if (searchHistory.contains(keyword)) {
            for (int i = 0; i < searchHistory.size(); i++) {
                if (keyword.equals(searchHistory.get(i))) {
                    searchHistory.remove(i);
                    searchHistory.add(0, keyword);
                    break;
                }
            }
        } else {
            searchHistory.add(0, keyword);
        }
        // Dropping a single entry is enough because each call adds at most one.
        if (searchHistory.size() > 4) {
            searchHistory.remove(searchHistory.size() - 1);
        }
        // Every change is written back at once as a JSON array under the same key that
        // setupSearchPage reads.
        SharedPrefsHelper.putString(this, "HL_SEARCH_RECORD", new Gson().toJson(searchHistory));
    }

    /**
     * 初始化栏目和界面
     */
    public void initColumnsAndFragments() {
        // 栏目
        columns.clear();
        fragments.clear();
        // Column order must match the fragment order below: all, meditation, sound, sleep story.
        columns.add(new SearchColumn("", 0, "全部"));
        columns.add(new SearchColumn("", 1, "冥想"));
        columns.add(new SearchColumn("", 3, "声音"));
        columns.add(new SearchColumn("", 4, "睡眠故事"));
        // fragments
        fragments.add(new SearchAllFragment(SearchActivity.this, searchResults, keyword));
        fragments.add(new SearchMeditationFragment(SearchActivity.this, keyword));
        fragments.add(new SearchSoundFragment(SearchActivity.this, keyword));
        fragments.add(new SearchSleepStoryFragment(SearchActivity.this, keyword));
    }

    @Override
    public void onReqSuccess(int reqCode, Object result) {
        // Only responses with request code 56 are handled; other codes are ignored.
        if (reqCode == 56) {
            try {
                loadingBar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(loadingBar, View.GONE);
                // Expects an object whose data member holds a list array; getString throws
                // JSONException for a missing key, which is caught and printed with the loading
                // bar already hidden.
                JSONObject jsonObject = new JSONObject(result.toString());
                String meta = jsonObject.getString("meta");
                String data = jsonObject.getString("data");
                JSONObject dataObject = new JSONObject(data);
                String list = dataObject.getString("list");
                searchResults.clear();
                searchResults.addAll(new Gson().fromJson(list, new TypeToken<List<SearchData>>() {
                }.getType()));
                // Selecting the all tab runs onTabChecked, which moves the pager to page 0 before
                // the new adapter is set.
                tabGroup.check(R.id.rbtn_all);

                showResults();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReqFailed(int reqCode, String result) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // 清除搜索记录
            case R.id.tv_clear:
                ClearRecordDialog clearRecordDialog = new ClearRecordDialog(this);
                // clearHistory runs only when the user confirms in the dialog.
                clearRecordDialog.setOnSureClearRecordListener(this::clearHistory);
                clearRecordDialog.show();
                VdsAgent.showDialog(clearRecordDialog);
                break;
            // 返回上一页
            case R.id.iv_back:
                // Hands the current keyword to SearchRecordHelper before closing.
                SearchRecordHelper.saveRecord(0, keyword);
                finish();
                break;
            // 搜索
            case R.id.tv_action:
                // Uses the same empty-input fallback as the Enter key handler.
                keyword = searchInput.getText().toString();
                if (StringUtil.isEmpty(keyword)) {
                    keyword = popularWords.size() > 0 ? popularWords.get(0).getTitle() : "";
                    searchInput.setText(keyword);
                    searchInput.setSelection(StringUtil.isEmpty(keyword) ? 0 : keyword.length());
                }

                if (StringUtil.isEmpty(keyword)) {
                    Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                } else {
                    // Toggling first makes this button start a search from idle mode and cancel
                    // from results mode; the branch then follows the new state.
                    toggleSearchMode();
                    if (searching) {
                        loadingBar.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(loadingBar, View.VISIBLE);
                        popularLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(popularLayout, View.GONE);
                        historyLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(historyLayout, View.GONE);

                        saveKeyword(keyword);
                        ApiClient.search(this, keyword, 0, 1, 20, this);
                    } else {
                        // Cancelling: toggleSearchMode has already cleared the input, and these
                        // lines restore the idle visibility directly.
                        loadingBar.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(loadingBar, View.GONE);
                        int popularVisibility = popularWords.size() > 0 ? View.VISIBLE : View.GONE;
                        popularLayout.setVisibility(popularVisibility);
                        VdsAgent.onSetViewVisibility(popularLayout, popularVisibility);
                        int historyVisibility = searchHistory.size() > 0 ? View.VISIBLE : View.GONE;
                        historyLayout.setVisibility(historyVisibility);
                        VdsAgent.onSetViewVisibility(historyLayout, historyVisibility);
                        resultLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(resultLayout, View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * 查找控件
     */
    public void findViews() {
        // The back, action and clear-record views all route to onClick on this activity.
        findViewById(R.id.iv_back).setOnClickListener(this);
        popularRecycler = findViewById(R.id.recycler_popular_word);
        historyRecycler = findViewById(R.id.recycler_search_record);

        popularLayout = findViewById(R.id.layout_popular_word);
        historyLayout = findViewById(R.id.layout_search_record);
        resultLayout = findViewById(R.id.layout_search_result);
        searchInput = findViewById(R.id.et_search);
        searchIcon = findViewById(R.id.iv_search_icon);
        clearButton = findViewById(R.id.iv_clear);
        viewPager = findViewById(R.id.vp_result);
        loadingBar = findViewById(R.id.pb_search);
        tabGroup = findViewById(R.id.rg_tab);

        actionButton = findViewById(R.id.tv_action);
        actionButton.setOnClickListener(this);
        findViewById(R.id.tv_clear).setOnClickListener(this);
    }

    /**
     * 展示模块列表
     */
    public void showResults() {
        // Each result set builds fresh fragments and a new adapter, so the pages reflect the
        // latest keyword and results.
        resultLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(resultLayout, View.VISIBLE);
        initColumnsAndFragments();
        SearchPagerAdapter viewPagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), fragments, columns);
        viewPager.setAdapter(viewPagerAdapter);
        // An off-screen limit of 4 keeps all four pages alive once they are created.
        viewPager.setOffscreenPageLimit(4);
    }

    /**
     * 清除记录
     */
    private void clearHistory() {
        // Writing an empty string matches the empty check in setupSearchPage, so no history loads
        // next time.
        SharedPrefsHelper.putString(this, "HL_SEARCH_RECORD", "");
        searchHistory.clear();
        historyLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(historyLayout, View.GONE);
    }
}
