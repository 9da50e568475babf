/*
 * Shows the detail screen of one meditation course. It requests the course detail and listener
 * count, plus a push setting when a stored switch is 1, and fills the title, teachers, skills,
 * tags and chapter list from the JSON that onReqSuccess receives, routed by request code. Any
 * chapter with use_level 1 marks the course as locked; that flag and the user's level decide
 * whether the start button or the VIP button shows. Scrolling to the bottom pages in more inner
 * courses. A single-chapter course also loads its audio versions so the user can choose one to
 * pass to the player. A STUDY_85 broadcast reloads the detail, and onNewIntent resets the
 * per-course state and reruns initData so the same screen can show another course.
 */
package com.cysatix.meditation.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.Audio;
import com.cysatix.meditation.bean.MeditationLessonAudio;
import com.cysatix.meditation.bean.Teacher;
import com.cysatix.meditation.bean.v2.MeditationDetaiCourse;
import com.cysatix.meditation.bean.v2.MeditationDetailInnerCourse;
import com.cysatix.meditation.bean.v2.MeditationDetailSkill;
import com.cysatix.meditation.bean.v2.MeditationdDetailCourseListItem;
import com.cysatix.meditation.view.MyHomeScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.AudioSelectDialog;
import unnamed.CourseAdapter;
import unnamed.ImageLoader;
import unnamed.InnerCourseAdapter;
import unnamed.ListItemDecoration;
import unnamed.SharedPrefsHelper;
import unnamed.ShareDialog;
import unnamed.SkillAdapter;
import unnamed.SkillDetailDialog;
import unnamed.SpaceItemDecoration;
import unnamed.TagAdapter;
import unnamed.TeacherAdapter;
import unnamed.TeacherDialog;
import unnamed.TimeHelper;

/**
 * The activity is the click listener for its buttons and the callback object handed to every
 * ApiClient request, so every response arrives in onReqSuccess or onReqFailed keyed by an integer
 * code.
 */
public class MeditationDetailActivity extends BaseActivity {
    public RecyclerView courseList;
    public RecyclerView teacherList;
    public RecyclerView skillList;
    public RecyclerView innerCourseList;
    public RecyclerView tagList;
    public TextView titleText;
    public TextView teacherText;
    public TextView audioNameText;
    public LinearLayout teacherInfoLayout;
    public TextView descText;
    public TextView startButton;
    public TextView listenerCountText;
    public ImageView coverImage;
    public ImageView headerImage;
    public RelativeLayout vipButton;
    public CheckBox favoriteCheckBox;
    public LinearLayout headerLayout;
    public LinearLayout chapterLayout;
    public LinearLayout pushLayout;
    public LinearLayout skillLayout;
    public LinearLayout listenerLayout;
    public RelativeLayout titleBackground;
    public RelativeLayout headerBackground;
    public RelativeLayout contentLayout;
    public RelativeLayout audioSelectLayout;
    public MyHomeScrollView scrollView;
    public ProgressBar loadingBar;
    public ImageView audioSelectIcon;
    /**
     * Read from the "id" extra and sent with every request; 0 when the extra is missing.
     */
    public int courseId;
    //请求列表时用到的页数参数
    public int pageNumber = 1;
    //记录当前是否还有未加载的课程列表，达到滚动最底部时是否需要请求内部课程列表
    public boolean hasMore = true;
    //当前课程中是否有vip课程
    public boolean hasLockedCourse = false;
    /**
     * Parsed from the "course" field of the detail response and null until it arrives, which is
     * why the share button checks it first.
     */
    public MeditationDetaiCourse course;
    /**
     * Audio versions of the only chapter, filled only for single-chapter courses; the audio select
     * click opens a dialog only when this holds more than one version.
     */
    public MeditationLessonAudio lessonAudio;
    //用户选中的音频版本，用于覆盖老师的默认音频版本
    public Audio selectedAudio;
    /**
     * The tag adapter holds this same list, so it is cleared and refilled in place rather than
     * reassigned; "PRO" is inserted at index 0 for level-1 courses.
     */
    public List<String> tags = new ArrayList<>();
    /**
     * Chapters of the current course. The course adapter, the start button and the share button
     * all read this list, and the detail response replaces its contents in place so the adapter
     * keeps seeing it.
     */
    public List<MeditationdDetailCourseListItem> courseItems = new ArrayList<>();
    /**
     * Grows by one page per paging response and is emptied only in onNewIntent, so pages from one
     * course never mix with another's.
     */
    public List<MeditationDetailInnerCourse> innerCourses = new ArrayList<>();
    public List<Teacher> teachers = new ArrayList<>();
    public List<MeditationDetailSkill> skills = new ArrayList<>();
    public CourseAdapter courseAdapter;
    public InnerCourseAdapter innerCourseAdapter;
    public TagAdapter tagAdapter;
    public TeacherAdapter teacherAdapter;
    public SkillAdapter skillAdapter;
    /**
     * Created only when the detail response lists at least one teacher; while it is null the
     * teacher row click does nothing.
     */
    public TeacherDialog teacherDialog;

    @Override
    public void setLayout() {
        setContentView(R.layout.act_meditation_detail);
        // On Lollipop and later the status bar is made fully transparent and the layout extends
        // behind it; KitKat only offers the translucent flag, and older versions keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void initViews() {
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.share_button).setOnClickListener(this);
        scrollView = findViewById(R.id.scroll_view);
        loadingBar = findViewById(R.id.loading_bar);
        headerLayout = findViewById(R.id.header_layout);
        chapterLayout = findViewById(R.id.chapter_select_layout);
        pushLayout = findViewById(R.id.push_layout);
        skillLayout = findViewById(R.id.skill_layout);
        listenerLayout = findViewById(R.id.listener_count_layout);
        coverImage = findViewById(R.id.cover_image);
        titleText = findViewById(R.id.title_text);
        teacherText = findViewById(R.id.teacher_text);
        teacherInfoLayout = findViewById(R.id.teacher_info_layout);
        teacherInfoLayout.setOnClickListener(this);
        audioNameText = findViewById(R.id.audio_name_text);
        descText = findViewById(R.id.desc_text);
        startButton = findViewById(R.id.start_button);
        startButton.setOnClickListener(this);
        listenerCountText = findViewById(R.id.listener_count_text);
        contentLayout = findViewById(R.id.content_layout);
        titleBackground = findViewById(R.id.top_background_layout);
        headerBackground = findViewById(R.id.header_background);
        audioSelectIcon = findViewById(R.id.audio_select_icon);
        headerImage = findViewById(R.id.back_image);
        courseList = findViewById(R.id.list_recycler);
        teacherList = findViewById(R.id.teacher_recycler);
        skillList = findViewById(R.id.skill_recycler);
        innerCourseList = findViewById(R.id.inner_course_recycler);
        tagList = findViewById(R.id.tag_recycler);
        vipButton = findViewById(R.id.vip_button);
        vipButton.setOnClickListener(this);
        audioSelectLayout = findViewById(R.id.audio_select_layout);
        audioSelectLayout.setOnClickListener(this);
        favoriteCheckBox = findViewById(R.id.favorite_checkbox);
        favoriteCheckBox.setOnClickListener(this);
        // mutate gives each background its own drawable state, so recoloring here does not change
        // other views that load the same drawable resource.
        GradientDrawable drawable = (GradientDrawable) vipButton.getBackground();
        drawable.mutate();
        drawable.setColor(Color.parseColor("#AC9780"));
        GradientDrawable startDrawable = (GradientDrawable) startButton.getBackground();
        startDrawable.mutate();
        startDrawable.setColor(Color.parseColor("#FFFFFF"));
        GradientDrawable backgroundDrawable = (GradientDrawable) titleBackground.getBackground();
        // Gradient from the same color with alpha 00 (fully transparent) to alpha FF (opaque), so
        // the title bar fades in over the cover.
        int[] colors = {Color.parseColor("#00142516"), Color.parseColor("#FF142516"), Color.parseColor("#FF142516")};
        backgroundDrawable.mutate();
        backgroundDrawable.setColors(colors);
        // A missing extra leaves courseId at 0, which is then sent as-is in the tracking call and
        // the requests.
        courseId = getIntent().getIntExtra("id", 0);
        // Records the click with user id 0 when no user is set.
        ApiClient.trackEvent(
                this,
                "CourseClick",
                new String[]{"UID", "CourseID", "ClickCount", "ClickTime"},
                new int[]{user != null ? user.getId() : 0, courseId, 1},
                TimeHelper.now(),
                this);
    }

    @Override
    public void initData() {
        //下面几个数据用的时候才会更新，不会自动重置，所以需要在初始化的时候重置
        hasLockedCourse = false;
        // initData also runs from onNewIntent, so the screen scrolls back to the top and the
        // content stays hidden behind the loading bar until the new detail response arrives.
        scrollView.fullScroll(View.FOCUS_UP);
        Log.i("onNewIntent", "work");
        contentLayout.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        int[] colors = {Color.parseColor("#00142516"), Color.parseColor("#FF142516")};
        GradientDrawable backgroundDrawable = (GradientDrawable) headerBackground.getBackground();
        backgroundDrawable.mutate();
        backgroundDrawable.setColors(colors);
        // The flag keeps the receiver from being registered again each time initData reruns for a
        // new course.
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("STUDY_85");
            registerReceiver(studyReceiver, intentFilter);
            receiverRegistered = true;
        }
        // Same page 1 and size 20 that the broadcast receiver uses to reload the detail.
        ApiClient.requestCourseDetail(this, ApiConfig.COURSE_DETAIL, courseId, 1, 20, this);
        ApiClient.requestListenerCount(this, ApiConfig.LISTENER_COUNT, courseId, this);
        // The push section and its request depend only on the stored int "hl_pushSwitch" being
        // exactly 1; any other value, including 0, hides the section.
        if (SharedPrefsHelper.getInt(this, "hl_pushSwitch") == 1) {
            ApiClient.requestPushSetting(this, ApiConfig.PUSH_SETTING, courseId, this);
            pushLayout.setVisibility(View.VISIBLE);
        } else {
            pushLayout.setVisibility(View.GONE);
        }
        // Adapters and layout managers are rebuilt on every initData but wrap the same backing
        // lists, so data cleared in onNewIntent never reaches the new adapters.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        courseAdapter = new CourseAdapter(this, courseItems);
        courseList.setLayoutManager(layoutManager);
        courseList.setAdapter(courseAdapter);
        // Decorations persist on the RecyclerView across reruns, so each is added only when none
        // exists; otherwise every new course would add another spacing.
        if (courseList.getItemDecorationCount() == 0) {
            courseList.addItemDecoration(new ListItemDecoration(this, 22));
        }
        courseAdapter.setOnItemClickListener(new CourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Level-1 users open any chapter. Other users open only chapters with use_level 0;
                // a locked chapter opens VipActivity with request code 100. For example, a user of
                // level 0 tapping a chapter with use_level 1 goes to VipActivity.
                if (user.getLevel() == 1) {
                    Intent intent = new Intent(MeditationDetailActivity.this, MeditationPlayActivity.class);
                    intent.putExtra("id", courseItems.get(position).getId());
                    startActivity(intent);
                } else {
                    if (courseItems.get(position).getUse_level() == 0) {
                        Intent intent = new Intent(MeditationDetailActivity.this, MeditationPlayActivity.class);
                        intent.putExtra("id", courseItems.get(position).getId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MeditationDetailActivity.this, VipActivity.class);
                        startActivityForResult(intent, 100);
                    }
                }
            }
        });
        scrollView.setTranslucentListener(new MyHomeScrollView.TranslucentListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Bottom detection uses exact equality: with a header layout 3000 px tall and a
                // scroll view 1800 px tall, paging fires only when t is exactly 1200.
                if (t == (headerLayout.getMeasuredHeight() - scrollView.getMeasuredHeight())) {
                    if (hasMore) {
                        // pageNumber is pre-incremented, so the first paging request asks for page
                        // 2 (page 1 comes with the detail request). onNewIntent resets pageNumber
                        // and hasMore, and only the null-list path of response 59 clears hasMore.
                        ApiClient.requestInnerCourses(MeditationDetailActivity.this, ApiConfig.INNER_COURSE_LIST, courseId, ++pageNumber, 20, MeditationDetailActivity.this);
                    }
                }
            }
        });
        teacherAdapter = new TeacherAdapter(this, teachers);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        teacherList.setLayoutManager(manager);
        teacherList.setAdapter(teacherAdapter);
        // Freezing the teacher row stops it from scrolling or relaying out on its own.
        teacherList.setLayoutFrozen(true);
        skillAdapter = new SkillAdapter(this, skills);
        if (skillList.getItemDecorationCount() == 0) {
            skillList.addItemDecoration(new SpaceItemDecoration(this, 24));
        }
        skillList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        skillList.setAdapter(skillAdapter);
        skillAdapter.setOnItemClickListener(new SkillAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Dialog skillDialog = new SkillDetailDialog(MeditationDetailActivity.this, courseId, skills.get(position));
                skillDialog.show();
            }
        });
        innerCourseAdapter = new InnerCourseAdapter(this, innerCourses);
        if (innerCourseList.getItemDecorationCount() == 0) {
            innerCourseList.addItemDecoration(new SpaceItemDecoration(this, 24));
        }
        innerCourseList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        innerCourseList.setAdapter(innerCourseAdapter);
        // Tags wrap into as many rows as they need. Vertical scrolling is disabled so the tag list
        // never scrolls by itself inside the outer scroll view.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        tagAdapter = new TagAdapter(this, tags);
        tagList.setLayoutManager(flexboxLayoutManager);
        tagList.setAdapter(tagAdapter);
    }

    @Override
    public void onRelease() {
        // Unregistering only when the flag is set avoids an IllegalArgumentException for a
        // receiver that was never registered.
        if (receiverRegistered) {
            unregisterReceiver(studyReceiver);
        }
    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    /**
     * 根据课程章节列表的信息,来更新vip按钮和普通开始按钮的可见性
     */
    public void updateActionButtons() {
        //课程列表中有vip课程的时候
        if (hasLockedCourse) {
            //当前用户是vip会员的时候
            if (user.getLevel() == 1) {
                // The course has locked chapters but the user is level 1, so the ordinary start
                // button is enough.
                startButton.setVisibility(View.VISIBLE);
                vipButton.setVisibility(View.GONE);
            } else {
                startButton.setVisibility(View.GONE);
                vipButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Without locked chapters everyone gets the start button, whatever their level.
            startButton.setVisibility(View.VISIBLE);
            vipButton.setVisibility(View.GONE);
        }
    }

    //用于刷新因为用户点击了开通vip而导致的界面数据修改
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //开通vip成功返回时，所有的课程都需要解锁
        if (resultCode == 100) {
            // Every chapter is unlocked in place so the chapter click listener lets them open
            // right away; nothing is reloaded from the server.
            for (int i = 0; i < courseItems.size(); i++) {
                courseItems.get(i).setUse_level(0);
            }
            courseAdapter.notifyDataSetChanged();
            // Cleared before updateActionButtons so the start button replaces the VIP button.
            hasLockedCourse = false;
            updateActionButtons();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.favorite_checkbox:
                // The checkbox has already toggled when the click arrives, so isChecked is the new
                // state. The toast appears before any reply, and toggleFavorite is sent in both
                // directions.
                if (favoriteCheckBox.isChecked()) {
                    Toast.makeText(this, "收藏成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "取消收藏成功", Toast.LENGTH_LONG).show();
                }
                ApiClient.toggleFavorite(this, "course_id", courseId, this);
                break;
            case R.id.share_button:
                //数据还没请求到时不能分享
                if (course == null || courseItems.isEmpty()) {
                    break;
                }
                // Shares the course title and image together with the share_info of the first
                // chapter.
                Dialog dialog = new ShareDialog(
                        MeditationDetailActivity.this,
                        course.getTitle(),
                        courseItems.get(0).getShare_info(),
                        course.getImg(),
                        0);
                dialog.show();
                break;
            case R.id.start_button:
                //检测到数据还没请求到，提示用户等待
                if (courseItems.size() <= 0) {
                    Toast.makeText(this, "课程未准备好", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(MeditationDetailActivity.this, MeditationPlayActivity.class);
                //用于接收当前最新的未完成的课程对象
                MeditationdDetailCourseListItem newestCourse = null;
                // Picks the first chapter whose study_finished is 2; with statuses [1, 2, 2] the
                // player opens the chapter at index 1. When no chapter has 2, the first chapter is
                // used.
                for (int i = 0; i < courseItems.size(); i++) {
                    //发现数据之后跳出循环
                    if (courseItems.get(i).getStudy_finished() == 2) {
                        newestCourse = courseItems.get(i);
                        break;
                    }
                }
                //当没有找到未完成的课程时，使用第一章
                if (newestCourse == null) {
                    intent.putExtra("id", courseItems.get(0).getId());
                } else {
                    intent.putExtra("id", newestCourse.getId());
                }
                // A version chosen in the audio dialog overrides the default audio; onNewIntent
                // clears it for the next course.
                if (selectedAudio != null) {
                    //传递用户选中的音频
                    intent.putExtra("Audio", selectedAudio);
                }
                startActivity(intent);
                break;
            case R.id.audio_select_layout:
                // Single-version lessons never open the dialog. A pick updates the label and
                // selectedAudio, which the start button then passes on as the "Audio" extra.
                if (lessonAudio != null && lessonAudio.getAudios().size() > 1) {
                    AudioSelectDialog audioDialog = new AudioSelectDialog(MeditationDetailActivity.this, lessonAudio);
                    audioDialog.setOnSelectClickListener(new AudioSelectDialog.OnSelectClickListener() {
                        @Override
                        public void onSelect(Audio audio) {
                            audioNameText.setText(audio.getTitle());
                            selectedAudio = audio;
                        }
                    });
                    audioDialog.show();
                }
                break;
            case R.id.vip_button:
                Intent vipIntent = new Intent(MeditationDetailActivity.this, VipActivity.class);
                startActivityForResult(vipIntent, 100);
                break;
            case R.id.teacher_info_layout:
                // The isShowing check keeps repeated taps from showing the dialog again while it
                // is already open.
                if (teacherDialog != null && !teacherDialog.isShowing()) {
                    teacherDialog.show();
                }
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra gives courseId 0. The lists, paging and chosen audio are reset before
        // initData so that nothing of the previous course carries over to the new one.
        courseId = intent.getIntExtra("id", 0);
        courseItems.clear();
        innerCourses.clear();
        pageNumber = 1;
        hasMore = true;
        selectedAudio = null;
        initData();
    }

    @Override
    public void onReqFailed(int causeCode, String billCode) {
        switch (causeCode) {
            case 59:
                Log.i("alnerix", "冥想详情" + "_onReqFailed" + billCode);
                break;
            case 26:
                // When the audio version request fails, the selection area is hidden and the
                // chapter plays with its default audio.
                audioSelectLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReqSuccess(int requestCode, Object data) {
        // Every branch expects an object with "meta" and "data". Reading "meta" with getString
        // throws when the field is missing, which abandons that branch before any UI is touched.
        switch (requestCode) {
            //冥想详情
            case 59: {
                //解析课程详情的总数据
                try {
                    // A detail response: "data" holds is_follow, a "course" object and a "list"
                    // array of chapters.
                    JSONObject object = new JSONObject(data.toString());
                    object.getString("meta");
                    String dataStr = object.getString("data");
                    JSONObject detailData = new JSONObject(dataStr);
                    int favorite = detailData.getInt("is_follow");
                    String courseStr = detailData.getString("course");
                    String listStr = detailData.getString("list");
                    // Chapters are parsed before the null check on course, so a malformed list
                    // throws here even when course would be valid.
                    course = new Gson().fromJson(courseStr, MeditationDetaiCourse.class);
                    //解析课程中的章节信息
                    List<MeditationdDetailCourseListItem> list = new Gson().fromJson(listStr, new TypeToken<List<MeditationdDetailCourseListItem>>() {
                    }.getType());
                    //没有课程数据时不再处理
                    if (course == null) {
                        // Returning here leaves the loading bar visible and the content hidden.
                        return;
                    }
                    //解析课程包含的技能信息
                    skills.clear();
                    // The skill section shows only when the course has at least one skill.
                    if (course.getSkills() != null && course.getSkills().length > 0) {
                        skillLayout.setVisibility(View.VISIBLE);
                        Collections.addAll(skills, course.getSkills());
                        skillAdapter.notifyDataSetChanged();
                    } else {
                        skillLayout.setVisibility(View.GONE);
                    }
                    //解析课程的老师信息
                    teachers.clear();
                    // The dialog gets the same teachers list the row adapter shows.
                    if (course.getTeachers() != null && course.getTeachers().length > 0) {
                        Collections.addAll(teachers, course.getTeachers());
                        teacherAdapter.notifyDataSetChanged();
                        teacherDialog = new TeacherDialog(this, teachers);
                    }
                    //如果上面的数据解析没有失败,那就展示界面
                    contentLayout.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                    titleText.setText(course.getTitle());
                    descText.setText(course.getDesc());
                    // Three teachers give "3位老师共同创作", one gives that teacher's name, and none
                    // gives an empty string.
                    teacherText.setText(teachers.size() > 1 ? (teachers.size() + "位老师共同创作")
                            : (teachers.isEmpty() ? "" : teachers.get(0).getName()));
                    ImageLoader.loadImage(this, course.getImg(), coverImage);
                    //合并课程的介绍标签以及PRO标签
                    tags.clear();
                    if (course.getDetail_tags() != null && course.getDetail_tags().length > 0) {
                        Collections.addAll(tags, course.getDetail_tags());
                    }
                    // "PRO" goes in front of the detail tags, so a level-1 course with tags [a, b]
                    // shows [PRO, a, b].
                    if (course.getLevel() == 1) {
                        tags.add(0, "PRO");
                    }
                    tagAdapter.notifyDataSetChanged();
                    //根据分析到的课程是否被收藏来更新ui
                    favoriteCheckBox.setChecked(favorite == 1);
                    //防止获取数据异常
                    if (list == null) {
                        // Without a chapter list, paging stops for this course, the start button
                        // shows, and the chapter list keeps its previous contents.
                        hasMore = false;
                        hasLockedCourse = false;
                        updateActionButtons();
                        return;
                    }
                    //检测列表中是否有vip课程
                    for (int i = 0; i < list.size(); i++) {
                        // The flag only goes from false to true here; initData and a successful
                        // VIP purchase are what reset it.
                        if (list.get(i).getUse_level() == 1) {
                            hasLockedCourse = true;
                            break;
                        }
                    }
                    updateActionButtons();
                    //解析课程章节信息
                    if (list.size() == 1) {
                        // A single chapter hides the chapter picker, shows its audio name, and
                        // requests its audio versions, which arrive in case 26.
                        chapterLayout.setVisibility(View.GONE);
                        audioNameText.setText(list.get(0).getAudio_name());
                        startButton.setText("开始练习");
                        //当只有一个课程的时候,需要请求音频版本列表,来更新音频选择版块
                        ApiClient.requestLessonAudio(this, ApiConfig.LESSON_AUDIO, list.get(0).getId(), this);
                    } else {
                        // Audio choice is offered only for single-chapter courses.
                        audioSelectLayout.setVisibility(View.GONE);
                        chapterLayout.setVisibility(View.VISIBLE);
                        //当课程数量不为一个时，需要查找最新的且未学习的课程,
                        //来更新开始按钮的文本内容
                        for (int i = 0; i < list.size(); i++) {
                            //检测到有未学习的课程
                            if (list.get(i).getStudy_finished() == 2) {
                                // The label uses a 1-based number, so a first unfinished chapter
                                // at index 2 reads "第 3 章". When no chapter has study_finished 2,
                                // the label keeps its previous text.
                                startButton.setText("开始练习第 " + (i + 1) + " 章");
                                break;
                            }
                        }
                    }
                    // Replacing the contents in place keeps the adapter and the click and start
                    // handlers on the same list.
                    courseItems.clear();
                    courseItems.addAll(list);
                    courseAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 60: {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    jsonObject.getString("meta");
                    String dataStr = jsonObject.getString("data");
                    JSONObject dataObj = new JSONObject(dataStr);
                    String listStr = dataObj.getString("list");
                    List<MeditationDetailInnerCourse> newData = new Gson().fromJson(listStr, new TypeToken<List<MeditationDetailInnerCourse>>() {
                    }.getType());
                    // Each page is appended. An addAll on a null parse result throws, and the
                    // broad catch then hides the push section as well.
                    innerCourses.addAll(newData);
                    // An empty result leaves the adapter untouched and hides the push section.
                    if (innerCourses.size() > 0) {
                        innerCourseAdapter.notifyDataSetChanged();
                    } else {
                        pushLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pushLayout.setVisibility(View.GONE);
                }
                break;
            }
            case 26: {
                Log.i("alnerix", "冥想详情lesson关联音频" + "_onReqSuccess" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    jsonObject.getString("meta");
                    String dataStr = jsonObject.getString("data");
                    // Version counts drive two controls: 0 versions hide the whole area, 1 version
                    // shows the area without the picker icon, and 2 or more show the icon and let
                    // the click open the dialog.
                    lessonAudio = new Gson().fromJson(dataStr, MeditationLessonAudio.class);
                    //当不存在音频版本的时候,隐藏选择区域
                    if (lessonAudio.getAudios().size() < 1) {
                        audioSelectLayout.setVisibility(View.GONE);
                    } else {
                        audioSelectLayout.setVisibility(View.VISIBLE);
                    }
                    //当只有一个音频的时候,选择按钮隐藏
                    if (lessonAudio.getAudios().size() <= 1) {
                        audioSelectIcon.setVisibility(View.GONE);
                    } else {
                        audioSelectIcon.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 62: {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    jsonObject.getString("meta");
                    String dataStr = jsonObject.getString("data");
                    JSONObject dataObj = new JSONObject(dataStr);
                    // A count of 0 or less leaves the listener row in whatever state it already
                    // had; a count of 5 shows "5人在听".
                    int count = dataObj.getInt("count");
                    if (count > 0) {
                        listenerLayout.setVisibility(View.VISIBLE);
                        listenerCountText.setText(count + "人在听");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * A STUDY_85 broadcast re-requests page 1 of the current courseId. The response replaces
     * chapters, tags, skills and teachers in place, so study progress shown in the list and on the
     * start label is refreshed.
     */
    public BroadcastReceiver studyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("STUDY_85".equals(intent.getAction())) {
                ApiClient.requestCourseDetail(MeditationDetailActivity.this, ApiConfig.COURSE_DETAIL, courseId, 1, 20, MeditationDetailActivity.this);
            }
        }
    };
    /**
     * Set by initData on first registration and checked by onRelease before unregistering.
     */
    public boolean receiverRegistered = false;
}
