/*
 * Shows one reading passage with its group of multiple-choice sub-questions, and either records
 * the user's picks or displays a marked review. setPraxises copies the group's data into fields
 * and posts a message, so refreshHandler runs updateViews, which draws the passage and the current
 * sub-question through showPraxis. AnswerManager's mode decides the behaviour: in "answerSheet"
 * mode each radio pick is stored in answerStates and written back through saveAnswer, and
 * otherwise readStates and the status icons show right and wrong options. A broadcast with action
 * "ReadFragment" supplies the sub-question count, which builds a row of index buttons; a click on
 * one changes currentIndex and redraws. onCreateView must have run before the posted message is
 * handled, and onStart must have run before review mode is drawn.
 */
package com.mirotec.client.ui.evaluation.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.evaluation.AnswerManager;
import com.mirotec.client.ui.evaluation.object.OptionInfo;
import com.mirotec.client.ui.evaluation.object.PraxisInfo;
import com.mirotec.client.ui.evaluation.object.PraxisesInfo;
import com.mirotec.client.ui.evaluation.util.AnimationUtil;
import com.mirotec.client.ui.evaluation.util.BroadcastManager;
import com.mirotec.client.ui.evaluation.util.DensityUtil;
import com.mirotec.client.ui.evaluation.widget.AutoSplitTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * function :阅读题问答Fragment
 */
@SuppressLint("HandlerLeak")
public class ReadAnswerFragment extends Fragment {
    /**
     * 跳转到哪个题目，一共有多少个题目，试题ID，过程技能Code，pageTag
     */
    private int currentIndex = 0, praxisCount, praxisNumber = 0;
    /**
     * Group id and skill code are copied from the PraxisesInfo and put into every answer map that
     * saveAnswer builds.
     */
    private String praxisId, skillCode;
    private String pageTag = "";
    /**
     * 分别为问答页的 题号，题型，材料
     */
    private String indexText, skillName, material;
    /**
     * typeText shows the skill name, titleNumText1 the group index and titleNumText2 the number
     * passed to setPraxises.
     */
    private TextView typeText, titleNumText1, titleNumText2;
    /**
     * Shows the material passage; initViews gives it a scrolling movement method so long passages
     * can scroll.
     */
    private AutoSplitTextView titleView;
    /**
     * 解析页的题干
     */
    private AutoSplitTextView answerTitleView;
    /**
     * There are exactly six option buttons, so a sub-question can show at most six options; option
     * and state indexes run from 0 to 5.
     */
    private RadioButton optionButton1, optionButton2, optionButton3, optionButton4, optionButton5, optionButton6;
    private RadioGroup optionGroup;
    /**
     * Holds the tags of the options now on screen; in review mode showPraxis replaces them with
     * the positional letters from optionLetters.
     */
    private String[] optionTags;
    /**
     * Filled in onStart with A to F; showPraxis reads it by option position in review mode.
     */
    private String[] optionLetters;
    //用户作答答案
    private String[] answers;
    // 题号按钮的容器
    private HorizontalScrollView indexScrollView;
    private TextView answerNumText1, answerNumText2, read1AnswerNumText1, read1AnswerNumText2;
    /**
     * stem, answer and userAnswer hold the values of the sub-question that showPraxis drew last.
     */
    private String stem;
    private String answer;
    private String userAnswer;
    /**
     * statusImages and radioButtons are parallel lists of six, so entry i of one always belongs to
     * entry i of the other.
     */
    private List<ImageView> statusImages;
    private List<RadioButton> radioButtons;
    /**
     * 增加和修改一个试题相关内容
     */
    private AnswerManager answerManager;
    /**
     * onCreateView sets an empty placeholder and setPraxises replaces it with the real group.
     */
    private PraxisesInfo praxisesInfo;
    private PraxisInfo currentPraxis;
    /**
     * Position of this group's entry in AnswerManager's answer list; it is passed to saveAnswer as
     * tempIndex.
     */
    private int pageIndex;
    /**
     * 解析，显示与隐藏
     */
    private LinearLayout answerView;
    /**
     * A tap on answerTitleLayout hides answerView and shows collapsedTitleLayout; a tap on
     * collapsedTitleLayout reverses this.
     */
    private LinearLayout answerTitleLayout;
    private LinearLayout collapsedTitleLayout;
    // 序号
    private List<String> indexLabels;
    // 题号按钮的状态
    private List<String> stateCodes;
    private Resources resources;
    /**
     * Context from setPraxises, used by addIndexButtons for dp-to-pixel conversion.
     */
    private Context context;
    private ImageView statusImage1, statusImage2, statusImage3, statusImage4, statusImage5, statusImage6;
    /**
     * 问答题用户作答记录结构 选择题用户作答记录结构
     */
    private List<AnswerState> answerStates;
    /**
     * The two modes use separate lists so each restores only its own selections; updateViews
     * creates each list lazily with one unchecked entry per sub-question.
     */
    private List<AnswerState> readStates;


    /**
     * Returns before posting the refresh when the group has no sub-questions, so the views keep
     * whatever they showed before. answers is sized to the sub-question count, and each entry
     * stays null until an option is picked.
     */
    public void setPraxises(PraxisesInfo praxisesInfo, int index, Context context, int pageIndex) {
        this.praxisNumber = index;
        this.pageIndex = pageIndex;
        this.context = context;
        this.praxisesInfo = praxisesInfo;
        List<PraxisInfo> praxises = praxisesInfo.getPraxis();
        if (praxises == null || praxises.size() == 0) {
            return;
        }
        currentPraxis = praxises.get(0);
        praxisId = praxisesInfo.getP_id();
        skillCode = praxisesInfo.getSkill_code();
        skillName = praxisesInfo.getSkill_name();
        material = praxisesInfo.getMaterial();
        answers = new String[praxises.size()];
        stem = currentPraxis.getStem();
        answer = currentPraxis.getAnswer();
        userAnswer = currentPraxis.getUseranswer();
        indexText = praxisesInfo.getIndex() + "";
        // The worker thread only posts a message. refreshHandler is bound to the looper of the
        // thread that built the fragment, so updateViews runs there; the views from onCreateView
        // must exist by then.
        new Thread(loadRunnable).start();
    }

    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            refreshHandler.sendMessage(refreshHandler.obtainMessage());
        }
    };
    /**
     * @Pprpose：资料和题目集合发生改变时候的刷新者
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message redraws the whole fragment from the current fields.
            updateViews();
        }
    };

    /**
     * On the first call this builds the state list for the active mode. On later calls it restores
     * the saved pick. The same restore is repeated after showPraxis, because showPraxis unchecks
     * every visible button.
     */
    private void updateViews() {
        typeText.setText(skillName);
        titleView.setText(material);
        titleNumText1.setText(indexText);
        titleNumText2.setText(praxisNumber + "");

        int temp = praxisesInfo.getPraxis().size();
        if (answerManager.getMode().equals("answerSheet")) {
            if (answerStates == null || answerStates.size() == 0) {
                answerStates = new ArrayList<AnswerState>();
                for (int i = 0; i < temp; i++) {
                    AnswerState as = new AnswerState();
                    as.setChecked2(false);
                    answerStates.add(as);
                }
            } else {
                optionGroup.clearCheck();
                // Example: if answerStates entry 2 is checked with optionIndex 1 and currentIndex
                // is 2, the second button (B) is checked again.
                if (answerStates.get(currentIndex).checked) {
                    radioButtons.get(answerStates.get(currentIndex).getOptionIndex()).setChecked(true);
                }
            }
        } else {
            if (readStates == null || readStates.size() == 0) {
                readStates = new ArrayList<AnswerState>();
                for (int i = 0; i < temp; i++) {
                    AnswerState as = new AnswerState();
                    as.setChecked2(false);
                    readStates.add(as);
                }
            } else {
                optionGroup.clearCheck();
                if (readStates.get(currentIndex).checked) {
                    radioButtons.get(readStates.get(currentIndex).getOptionIndex()).setChecked(true);
                }
            }
        }
        showPraxis(currentIndex);

        // This restore must follow showPraxis; otherwise the setChecked(false) calls there would
        // wipe the pick that was just restored.
        if (answerManager.getMode().equals("answerSheet")) {
            optionGroup.clearCheck();
            if (answerStates.get(currentIndex).checked) {
                radioButtons.get(answerStates.get(currentIndex).getOptionIndex()).setChecked(true);
            }
        } else {
            optionGroup.clearCheck();
            if (readStates.get(currentIndex).checked) {
                radioButtons.get(readStates.get(currentIndex).getOptionIndex()).setChecked(true);
            }
        }

    }

    @SuppressLint("NewApi")
    private void saveAnswer(String[] answers, int tempIndex) {
        // The sub-question comes from currentIndex and the group entry from tempIndex. The
        // existing list for that group must already hold at least currentIndex+1 maps, or the
        // remove call throws.
        PraxisInfo tempParxis = praxisesInfo.getPraxis().get(currentIndex);
        String tempStr = "";
        // tempStr only builds the log line; null entries are printed as "null".
        for (String temp : answers) {
            tempStr = tempStr + temp + ",";
        }
        System.out.println("==subAnswer===answers===" + tempStr);
        String subAnswer = answers[currentIndex];
        List<Map<String, Object>> praxis = new ArrayList<Map<String, Object>>();
        Map<String, Object> bundle = new ArrayMap<String, Object>();
        bundle.put("qanswer", tempParxis.getAnswer());
        bundle.put("answer", subAnswer);
        bundle.put("p_id", praxisId);
        bundle.put("s_id", tempParxis.getS_id());
        bundle.put("sa_id", tempParxis.getSa_id());
        bundle.put("skill_code", skillCode);
        // Assumes the group's map stores its per-sub-question maps as a List under "answer"; the
        // contents are copied into a new list before being changed.
        praxis.addAll((List<Map<String, Object>>) answerManager.getAnswerList().get(tempIndex).get("answer"));
        // Removing and then adding at the same index replaces only this sub-question's map and
        // keeps the order of the others.
        praxis.remove(currentIndex);
        praxis.add(currentIndex, bundle);
        Map<String, Object> answerBundle = new ArrayMap<String, Object>();
        answerBundle.put("answer", praxis);
        // The group entry is replaced by a new map that holds only "answer", so any other keys in
        // the old map are dropped.
        answerManager.getAnswerList().remove(tempIndex);
        answerManager.getAnswerList().add(tempIndex, answerBundle);
    }

    @SuppressLint("NewApi")
    private void showPraxis(int tempIndex) {
        // For each option i it sets the text to "tag  | name", shows the button and unchecks it.
        // Buttons past the option count are left as they were, so callers that switch questions
        // hide all of them first.
        List<PraxisInfo> praxis = praxisesInfo.getPraxis();
        if (praxis.isEmpty()) return;
        PraxisInfo tPraxis = praxis.get(tempIndex);
        answer = tPraxis.getAnswer();
        userAnswer = tPraxis.getUseranswer();
        stem = tPraxis.getStem();
        int temp = tPraxis.getOption().size();
        optionTags = new String[temp];
        for (int i = 0; i < temp; i++) {
            OptionInfo option = tPraxis.getOption().get(i);
            radioButtons.get(i).setText(option.getTag() + "  | " + option.getName());
            radioButtons.get(i).setVisibility(View.VISIBLE);
            optionTags[i] = option.getTag();
            radioButtons.get(i).setChecked(false);
        }
        // 如果是解析模式
        if (!answerManager.getMode().equals("answerSheet")) {
            // 正确答案集合
            String[] tempArray1 = new String[temp];
            // 用户答案集合
            String[] tempArray2 = new String[temp];
            // Spaces are removed before splitting, so "A ^ C" and "A^C" give the same tags.
            userAnswer = userAnswer.replace(" ", "");
            answer = answer.replace(" ", "");
            // 用^分解选出用户答案
            String[] tempArray3 = userAnswer.split("\\^");
            // 用^分解选出标准答案
            String[] tempArray4 = answer.split("\\^");
            // Review mode compares positional letters instead of option tags and disables the
            // buttons so the shown result can't be changed.
            for (int i = 0; i < temp; i++) {
                optionTags[i] = optionLetters[i];
                radioButtons.get(i).setEnabled(false);
            }
            // Example with four options, answer "A^C" and user answer "A^B": tempArray1 becomes
            // [A,"",C,""] and tempArray2 becomes [A,B,"",""].
            matchAnswers(optionTags, tempArray4, tempArray1);
            matchAnswers(optionTags, tempArray3, tempArray2);
            int num = optionTags.length;
            // With that example, A gets the right icon and is checked, B gets the wrong icon and
            // is checked, C gets the right icon and stays unchecked, and D's icon is hidden.
            // Because the buttons share one RadioGroup, only the last one checked stays checked,
            // and readStates keeps that last index.
            for (int i = 0; i < num; i++) {
                statusImages.get(i).setVisibility(View.GONE);
                statusImages.get(i).setVisibility(View.VISIBLE);
                if (optionTags[i].equals(tempArray1[i]) && tempArray1[i].equals(tempArray2[i])) {
                    statusImages.get(i).setImageResource(R.drawable.icon_right);
                    radioButtons.get(i).setChecked(true);
                    readStates.get(tempIndex).setChecked2(true);
                    readStates.get(tempIndex).setOptionIndex(i);
                } else if (optionTags[i].equals(tempArray1[i])) {
                    statusImages.get(i).setImageResource(R.drawable.icon_right);
                    radioButtons.get(i).setChecked(false);
                } else if (optionTags[i].equals(tempArray2[i])) {
                    statusImages.get(i).setImageResource(R.drawable.icon_wrong);
                    radioButtons.get(i).setChecked(true);
                    readStates.get(tempIndex).setChecked2(true);
                    readStates.get(tempIndex).setOptionIndex(i);
                } else {
                    statusImages.get(i).setVisibility(View.INVISIBLE);
                    radioButtons.get(i).setChecked(false);
                }
            }

        }
        // The stem is written in both modes.
        answerTitleView.setText(stem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh placeholder group and sub-question are set, and the AnswerManager singleton is
        // fetched before any refresh can read them.
        View view = inflater.inflate(R.layout.answer_template_read, container, false);
        answerManager = AnswerManager.getInstance();
        praxisesInfo = new PraxisesInfo();
        currentPraxis = new PraxisInfo();
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start and sets the letters used by review mode.
        optionLetters = new String[]{"A", "B", "C", "D", "E", "F"};
    }

    @SuppressLint("NewApi")
    private void initViews(View view) {
        // Builds the parallel lists of six buttons and six images, hides the collapsed title,
        // registers the count receiver and wires the click listeners.
        statusImages = new ArrayList<ImageView>();
        radioButtons = new ArrayList<RadioButton>();
        indexLabels = new ArrayList<String>();
        stateCodes = new ArrayList<String>();
        resources = this.getResources();
        // 问答页的题型和题号
        typeText = (TextView) view.findViewById(R.id.template_read_type);
        titleNumText1 = (TextView) view.findViewById(R.id.read_title_num1);
        titleNumText2 = (TextView) view.findViewById(R.id.read_title_num2);
        // 作答解析页头部的题号
        answerNumText1 = (TextView) view.findViewById(R.id.read_answer_num1);
        answerNumText2 = (TextView) view.findViewById(R.id.read_answer_num2);
        read1AnswerNumText1 = (TextView) view.findViewById(R.id.read1_answer_num1);
        read1AnswerNumText2 = (TextView) view.findViewById(R.id.read1_answer_num2);
        // 材料和解析页的题干
        titleView = (AutoSplitTextView) view.findViewById(R.id.read_title);
        answerTitleView = (AutoSplitTextView) view.findViewById(R.id.read_answer1_title);
        statusImage1 = (ImageView) view.findViewById(R.id.read1_img);
        statusImage2 = (ImageView) view.findViewById(R.id.read2_img);
        statusImage3 = (ImageView) view.findViewById(R.id.read3_img);
        statusImage4 = (ImageView) view.findViewById(R.id.read4_img);
        statusImage5 = (ImageView) view.findViewById(R.id.read5_img);
        statusImage6 = (ImageView) view.findViewById(R.id.read6_img);
        /**
         * 两个RadioButton，A，B 三个RadioButton,A，B，C 四个RadioButton,A，B，C，D 五个RadioButton
         * A，B，C，D，E 六个RadioButton A，B，C，D，E，F
         */
        optionButton1 = (RadioButton) view.findViewById(R.id.read1);
        optionButton2 = (RadioButton) view.findViewById(R.id.read2);
        optionButton3 = (RadioButton) view.findViewById(R.id.read3);
        optionButton4 = (RadioButton) view.findViewById(R.id.read4);
        optionButton5 = (RadioButton) view.findViewById(R.id.read5);
        optionButton6 = (RadioButton) view.findViewById(R.id.read6);
        // 选项集合的容器
        optionGroup = (RadioGroup) view.findViewById(R.id.read_item);
        answerView = (LinearLayout) view.findViewById(R.id.read_answer_view);
        answerTitleLayout = (LinearLayout) view.findViewById(R.id.read_answer_title);
        collapsedTitleLayout = (LinearLayout) view.findViewById(R.id.read1_answer_title);
        // 题号按钮的容器
        indexScrollView = (HorizontalScrollView) view.findViewById(R.id.read_scrollView);

        // 正确选项指示灯状态图片的集合
        statusImages.add(statusImage1);
        statusImages.add(statusImage2);
        statusImages.add(statusImage3);
        statusImages.add(statusImage4);
        statusImages.add(statusImage5);
        statusImages.add(statusImage6);
        // 选项按钮的集合
        radioButtons.add(optionButton1);
        radioButtons.add(optionButton2);
        radioButtons.add(optionButton3);
        radioButtons.add(optionButton4);
        radioButtons.add(optionButton5);
        radioButtons.add(optionButton6);
        // The expanded explanation view is shown first.
        collapsedTitleLayout.setVisibility(View.GONE);
        titleView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // If registration fails, the stack trace is printed and the fragment goes on without the
        // count broadcast, so no index buttons are built.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ReadFragment");
            mReadReceiver = new ReadOrderReceiver();
            BroadcastManager.getInstance().registerReceiver(getActivity(), mReadReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each button is mapped to a letter A to F and an index 0 to 5. clearCheck calls this
        // listener with id -1, so no branch matches, option stays "", and in answer mode an empty
        // answer is saved until a button is checked again. In review mode, setChecked calls also
        // reach this listener but nothing is recorded.
        optionGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String option = "";
                if (optionButton1.getId() == checkedId) {
                    option = "A";
                    if (answerManager.getMode().equals("answerSheet")) {
                        answerStates.get(currentIndex).setChecked2(true);
                        answerStates.get(currentIndex).setOptionIndex(0);
                    }
                } else if (optionButton2.getId() == checkedId) {
                    option = "B";
                    if (answerManager.getMode().equals("answerSheet")) {
                        answerStates.get(currentIndex).setChecked2(true);
                        answerStates.get(currentIndex).setOptionIndex(1);
                    }
                } else if (optionButton3.getId() == checkedId) {
                    option = "C";
                    if (answerManager.getMode().equals("answerSheet")) {
                        answerStates.get(currentIndex).setChecked2(true);
                        answerStates.get(currentIndex).setOptionIndex(2);
                    }
                } else if (optionButton4.getId() == checkedId) {
                    option = "D";
                    if (answerManager.getMode().equals("answerSheet")) {
                        answerStates.get(currentIndex).setChecked2(true);
                        answerStates.get(currentIndex).setOptionIndex(3);
                    }
                } else if (optionButton5.getId() == checkedId) {
                    option = "E";
                    if (answerManager.getMode().equals("answerSheet")) {
                        answerStates.get(currentIndex).setChecked2(true);
                        answerStates.get(currentIndex).setOptionIndex(4);
                    }
                } else if (optionButton6.getId() == checkedId) {
                    option = "F";
                    if (answerManager.getMode().equals("answerSheet")) {
                        answerStates.get(currentIndex).setChecked2(true);
                        answerStates.get(currentIndex).setOptionIndex(5);
                    }
                }
                // Only answer mode stores picks: the letter goes into answers at currentIndex, and
                // the whole array is pushed into this group's AnswerManager entry.
                if (answerManager.getMode().equals("answerSheet")) {
                    answers[currentIndex] = option;
                    saveAnswer(answers, pageIndex);
                }
            }
        });
        // The view is set to GONE before the hide animation is attached.
        answerTitleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                collapsedTitleLayout.setVisibility(View.VISIBLE);
                answerView.setVisibility(View.GONE);

                answerView.setAnimation(AnimationUtil.getHideAnimation());
            }
        });
        collapsedTitleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The show animation is attached at once, but the view only becomes visible after
                // 500 ms, through a Handler bound to the main thread.
                answerView.setAnimation(AnimationUtil.getShowAnimation());

                collapsedTitleLayout.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        answerView.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }
        });
    }

    /**
     * 得到当前题目总数
     */
    private void setPraxisCount(String s) {
        // Throws NumberFormatException if the extra is missing or not a whole number. The group
        // must already hold at least that many sub-questions, or get(i) throws.
        praxisCount = Integer.parseInt(s);
        if (!indexLabels.isEmpty()) indexLabels.clear();
        for (int i = 0; i < praxisCount; i++) {
            String index = praxisesInfo.getPraxis().get(i).getIndex() + "";
            // Every button gets state "2". stateCodes is never cleared, so each broadcast appends
            // more entries; indexLabels is cleared and rebuilt instead.
            stateCodes.add(String.valueOf(2));
            indexLabels.add(index);
        }
        // Buttons are added only while the scroll view is empty, so later broadcasts update the
        // labels but not the row.
        if (indexScrollView.getChildCount() == 0) addIndexButtons(stateCodes, indexLabels.size());
    }

    /**
     * @Pprpose：添加题号按钮，按状态设置颜色和背景
     */
    @SuppressLint("NewApi")
    private void addIndexButtons(List<String> states, int str) {
        // str is the number of buttons to add. Each one is a 40dp-square TextView with 5dp margins
        // on every side, placed in one horizontal row.
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int width = DensityUtil.dip2px(context, 40);
        int height = DensityUtil.dip2px(context, 40);
        int left = DensityUtil.dip2px(context, 5);
        int top = DensityUtil.dip2px(context, 5);
        int right = DensityUtil.dip2px(context, 5);
        int bottom = DensityUtil.dip2px(context, 5);
        params.width = width;
        params.height = height;
        params.setMargins(left, top, right, bottom);
        for (int i = 0; i < str; i++) {
            TextView indexText = new TextView(getActivity());
            indexText.setText(indexLabels.get(i));
            indexText.setGravity(Gravity.CENTER);
            // State codes "1" to "4" pick the text colour and background; any other code leaves
            // the TextView's default look.
            if (states.get(i).equals("1")) {
                indexText.setTextColor(resources.getColor(R.color.white));
                indexText.setBackground(resources.getDrawable(R.drawable.answer_cloze_bg1));
            } else if (states.get(i).equals("2")) {
                indexText.setTextColor(resources.getColor(R.color.rank_title_bg));
                indexText.setBackground(resources.getDrawable(R.drawable.answer_cloze_bg2));
            } else if (states.get(i).equals("3")) {
                indexText.setTextColor(resources.getColor(R.color.white));
                indexText.setBackground(resources.getDrawable(R.drawable.answer_cloze_bg3));
            } else if (states.get(i).equals("4")) {
                indexText.setTextColor(resources.getColor(R.color.white));
                indexText.setBackground(resources.getDrawable(R.drawable.answer_cloze_bg4));
            }
            // The id is set to the position, which IndexClickListener reads back through getId.
            indexText.setTag(i);
            indexText.setId(i);
            indexText.setOnClickListener(new IndexClickListener(i));
            layout.addView(indexText, params);
        }
        indexScrollView.addView(layout);
    }

    /**
     * 题号按钮监听类
     */
    private class IndexClickListener implements OnClickListener {

        /**
         * Same value as the clicked view's id, because addIndexButtons sets both from i.
         */
        private int position;

        public IndexClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A click on the current question does nothing. Otherwise every button is cleared and
            // hidden, and in review mode every status image too, before showPraxis shows the
            // chosen question and currentIndex moves to it.
            int index = v.getId();
            if (position == currentIndex) return;
            for (int i = 0; i < indexLabels.size(); i++) {
                if (i == index) {
                    // 清空并隐藏所有选项按钮
                    for (RadioButton radioButton : radioButtons) {
                        radioButton.setText("");
                        radioButton.setVisibility(View.GONE);
                    }
                    if (!answerManager.getMode().equals("answerSheet")) {
                        for (ImageView statusImage : statusImages)
                            statusImage.setVisibility(View.GONE);
                    }
                    showPraxis(i);
                    currentIndex = i;
                }
            }
            // The selection is restored after showPraxis, because showPraxis unchecks each button
            // it shows.
            if (answerManager.getMode().equals("answerSheet")) {
                optionGroup.clearCheck();
                if (answerStates.get(position).checked) {
                    radioButtons.get(answerStates.get(position).getOptionIndex()).setChecked(true);
                }
            } else {
                optionGroup.clearCheck();
                if (readStates.get(position).checked) {
                    radioButtons.get(readStates.get(position).getOptionIndex()).setChecked(true);
                }
            }
        }
    }


    /**
     * @Pprpose：接收题目数量的广播接收者
     */
    ReadOrderReceiver mReadReceiver;

    class ReadOrderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "readorder" extra carries the sub-question count as a string.
            String temp = intent.getStringExtra("readorder");
            setPraxisCount(temp);
        }
    }

    /**
     * Records one sub-question's pick: checked says whether a pick exists, and optionIndex (0 to
     * 5) indexes radioButtons. The outer class reads checked directly.
     */
    class AnswerState {

        private boolean checked;
        private int optionIndex;

        public void setChecked2(boolean checked) {
            this.checked = checked;
        }

        public int getOptionIndex() {
            return optionIndex;
        }

        public void setOptionIndex(int optionIndex) {
            this.optionIndex = optionIndex;
        }

    }

    /**
     * For each entry of answers, results[i] becomes that entry if it appears anywhere in
     * answerTags, and "" otherwise. results must be at least as long as answers. Example: answers
     * [A,B,C] and answerTags [C] give ["","",C].
     */
    private void matchAnswers(String[] answers, String[] answerTags, String[] results) {
        int optionNum = answers.length;
        int answerNum = answerTags.length;
        for (int i = 0; i < optionNum; i++) {
            int num = 0;
            for (int j = 0; j < answerNum; j++)
                if (answers[i].equals(answerTags[j])) {
                    ++num;
                }
            if (num == 0) {
                results[i] = "";
            } else {
                results[i] = answers[i];
            }
        }
    }


    @Override
    public void onDestroy() {
        // Unregisters the count receiver if one was created; a failure is only printed.
        super.onDestroy();
        if (mReadReceiver != null) {
            try {
                BroadcastManager.getInstance().unregisterReceiver(getActivity(), mReadReceiver);
            } catch (Exception e) {
                System.out.println("unregisterReceiver mReceiver failure :" + e.getCause());
            }
        }
    }

    /**
     * Stores the tag given by the caller.
     */
    public void setPageTag(String tag) {
        this.pageTag = tag;
    }

}
