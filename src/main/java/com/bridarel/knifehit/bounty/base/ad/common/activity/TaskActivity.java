/*
 * Shows a task screen with five level-milestone cash views, a level progress bar and a list of six
 * task cards, all built from counters kept in SharedPreferencesDataManager. onCreate reads the
 * completed level, and initView wires up the views and sets each milestone's state. loadData then
 * reads the counters, sizes the progress bar and hands the cards to TaskItemAdapter. The activity
 * registers itself as listener on the cash views and the adapter. Its callbacks open a reward
 * dialog, refresh the screen, or leave for LuckyActivity. The listeners are removed in onDestroy.
 */
package com.bridarel.knifehit.bounty.base.ad.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridarel.knifehit.bounty.R;
import com.bridarel.knifehit.bounty.base.listener.DataResponseListener;
import com.bridarel.knifehit.bounty.base.recycler.adapter.TaskItemAdapter;
import com.bridarel.knifehit.bounty.base.recycler.constants.TaskInfoConst;
import com.bridarel.knifehit.bounty.base.recycler.taskModule.TaskBean;
import com.bridarel.knifehit.bounty.base.recycler.taskcard.TaskTypeCard;
import com.bridarel.knifehit.bounty.base.recycler.taskcard.TaskTypeComCard;
import com.bridarel.knifehit.bounty.base.reward.RewardBean;
import com.bridarel.knifehit.bounty.base.reward.RewardManager;
import com.bridarel.knifehit.bounty.base.stat.StatisticsManager;
import com.bridarel.knifehit.bounty.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.bridarel.knifehit.bounty.base.stat.util.DisplayUtils;
import com.bridarel.knifehit.bounty.base.unity.UnityTool;
import com.bridarel.knifehit.bounty.base.util.ToolUtil;
import com.bridarel.knifehit.bounty.base.widget.dialog.RewardDialog;
import com.bridarel.knifehit.bounty.base.widget.view.LevelCashView;
import com.bridarel.knifehit.bounty.base.widget.view.LevelPbView;

import java.util.ArrayList;
import java.util.List;

public class TaskActivity extends Activity implements DataResponseListener, LevelCashView.onClickListener, View.OnClickListener {
    private TextView level5,level15,level25,level35,level50;
    private RewardDialog mRewardDialog;
    private LevelCashView levelCashView1,levelCashView2,levelCashView3,levelCashView4,levelCashView5;
    private LevelPbView levelPbView;
    private RecyclerView taskRcyView;
    private TaskItemAdapter taskItemAdapter;
    private Typeface mTypeFace;
    private List<TaskBean> taskBeanList;
    /**
     * One progress count per task card, in the order the cards are added in loadData; refilled by
     * getLevelData on every loadData call.
     */
    private int[] completeCounts = new int[]{0,0,0,0,0,0};
    private ImageView mBack;
    /**
     * Read from "key_level"; drives both the milestone states and the progress bar width.
     */
    private int completeLevel = 0;
    private final int ALL_LEVEL = 50;
    /**
     * Read once in onCreate and passed to the adapter, every cash view and the reward lookup, so
     * the screen uses one value for its whole life.
     */
    private boolean isBonusShow = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_task);
        mTypeFace = ToolUtil.getTypeFaceSwiss(this);
        isBonusShow = UnityTool.isBonusShow();
        RewardManager.getInstance();
        RewardManager.checkStoreData();
        // Read before initView because initView calls loadTaskData with this value. Capping it at
        // ALL_LEVEL keeps the progress ratio in initPbView at most 1.
        completeLevel = SharedPreferencesDataManager.getInstance().getInt("key_level", 0);
        if (completeLevel > ALL_LEVEL){
            completeLevel = ALL_LEVEL;
        }
        // initView must run before loadData, since loadData uses levelPbView and taskItemAdapter
        // created here.
        initView();
        loadData();
        StatisticsManager.setStatWithInfo("task_page_show");
    }

    private void initView() {
        mBack = findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);
        taskRcyView = findViewById(R.id.task_rcyview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        taskRcyView.setLayoutManager(layoutManager);
        // The adapter gets no data here; showTaskRcy supplies the cards and attaches it to the
        // RecyclerView.
        taskItemAdapter = new TaskItemAdapter(this,isBonusShow);
        levelCashView1 = findViewById(R.id.cash_view_1);
        levelCashView2 = findViewById(R.id.cash_view_2);
        levelCashView3 = findViewById(R.id.cash_view_3);
        levelCashView4 = findViewById(R.id.cash_view_4);
        levelCashView5 = findViewById(R.id.cash_view_5);
        levelPbView = findViewById(R.id.level_pb);
        level5 = findViewById(R.id.level5);
        level15 = findViewById(R.id.level15);
        level25 = findViewById(R.id.level25);
        level35 = findViewById(R.id.level35);
        level50 = findViewById(R.id.level50);
        level5.setTypeface(mTypeFace);
        level15.setTypeface(mTypeFace);
        level25.setTypeface(mTypeFace);
        level35.setTypeface(mTypeFace);
        level50.setTypeface(mTypeFace);
        loadTaskData(completeLevel);
    }

    // Cash views up to the reached milestone are checked, the rest are shown locked (status 2)
    private void loadTaskData(int completeLevel) {
        // The thresholds 5, 15, 25, 35 and 50 match the level5 to level50 labels. For example,
        // completeLevel 20 takes the 15 to 25 branch, so views 1 and 2 go through checkStatus and
        // views 3 to 5 stay not reached.
        if (completeLevel < 5){
            levelCashView1.setStatus(LevelCashView.CASH_NO_REACH,0,false,this,isBonusShow);
            levelCashView2.setStatus(LevelCashView.CASH_NO_REACH,1,false,this,isBonusShow);
            levelCashView3.setStatus(LevelCashView.CASH_NO_REACH,2,false,this,isBonusShow);
            levelCashView4.setStatus(LevelCashView.CASH_NO_REACH,3,false,this,isBonusShow);
            levelCashView5.setStatus(LevelCashView.CASH_NO_REACH,4,false,this,isBonusShow);
        }else if (completeLevel >= 5 && completeLevel < 15){
            checkStatus(levelCashView1,0);
            levelCashView2.setStatus(LevelCashView.CASH_NO_REACH,1,false,this,isBonusShow);
            levelCashView3.setStatus(LevelCashView.CASH_NO_REACH,2,false,this,isBonusShow);
            levelCashView4.setStatus(LevelCashView.CASH_NO_REACH,3,false,this,isBonusShow);
            levelCashView5.setStatus(LevelCashView.CASH_NO_REACH,4,false,this,isBonusShow);
        }else if (completeLevel >= 15 && completeLevel < 25){
            checkStatus(levelCashView1,0);
            checkStatus(levelCashView2,1);
            levelCashView3.setStatus(LevelCashView.CASH_NO_REACH,2,false,this,isBonusShow);
            levelCashView4.setStatus(LevelCashView.CASH_NO_REACH,3,false,this,isBonusShow);
            levelCashView5.setStatus(LevelCashView.CASH_NO_REACH,4,false,this,isBonusShow);
        }else if (completeLevel >= 25 && completeLevel < 35){
            checkStatus(levelCashView1,0);
            checkStatus(levelCashView2,1);
            checkStatus(levelCashView3,2);
            levelCashView4.setStatus(LevelCashView.CASH_NO_REACH,3,false,this,isBonusShow);
            levelCashView5.setStatus(LevelCashView.CASH_NO_REACH,4,false,this,isBonusShow);
        }else if (completeLevel >= 35 && completeLevel < 50){
            checkStatus(levelCashView1,0);
            checkStatus(levelCashView2,1);
            checkStatus(levelCashView3,2);
            checkStatus(levelCashView4,3);
            levelCashView5.setStatus(LevelCashView.CASH_NO_REACH,4,false,this,isBonusShow);
        }else if (completeLevel >= 50){
            checkStatus(levelCashView1,0);
            checkStatus(levelCashView2,1);
            checkStatus(levelCashView3,2);
            checkStatus(levelCashView4,3);
            checkStatus(levelCashView5,4);
        }
    }

    /**
     * Chooses between claimed and lit for a reached milestone. The stored key
     * "key_cash_has_got_index" defaults to -1, so no index 0 to 4 matches until a value is saved.
     */
    private void checkStatus(LevelCashView levelCashView, int index) {
        // The claim flag is stored per milestone under the key prefix plus the index, for example
        // "key_task_reward_level_2" for the third view.
        boolean isReward = SharedPreferencesDataManager.getInstance().getBoolean("key_task_reward_level_" + index, false);
        boolean isToWinCash = index == SharedPreferencesDataManager.getInstance().getInt("key_cash_has_got_index", -1);
        if (isReward){
            levelCashView.setStatus(LevelCashView.CASH_HAS_GET,index,isToWinCash,this,isBonusShow);
        }else {
            levelCashView.setStatus(LevelCashView.CASH_LIGHT,index,isToWinCash,this,isBonusShow);
        }
    }

    private void loadData() {
        // Must come before the TaskBeans are built, because each bean takes a count from
        // completeCounts at construction.
        getLevelData();
        initPbView();
        // A new list is built on every call, so a refresh from onLayoutAction replaces the cards
        // rather than appending to them.
        taskBeanList = new ArrayList<>();
        taskBeanList.add(new TaskBean(TaskInfoConst.WinBossFight, getString(R.string.win_boss_fight), R.drawable.task_icon, completeCounts[0]));
        taskBeanList.add(new TaskBean(TaskInfoConst.ReviveThreeTimes, getString(R.string.revive_three_times), R.drawable.task_icon, completeCounts[1]));
        taskBeanList.add(new TaskBean(TaskInfoConst.CompleteTenLevels, getString(R.string.complete_ten_levels), R.drawable.task_icon, completeCounts[2]));
        taskBeanList.add(new TaskBean(TaskInfoConst.CompleteTwoCashLevel, getString(R.string.complete_two_cash_level), R.drawable.task_icon, completeCounts[3]));
        taskBeanList.add(new TaskBean(TaskInfoConst.CompleteTwentyLevel, getString(R.string.complete_twenty_level), R.drawable.task_icon, completeCounts[4]));
        taskBeanList.add(new TaskBean(TaskInfoConst.LuckySpinTenTimes, getString(R.string.lucky_spin_ten_times), R.drawable.task_icon, completeCounts[5]));
        changeView();
    }

    private void getLevelData() {
        completeCounts[0] = SharedPreferencesDataManager.getInstance().getInt("key_boss_level", 0);
        completeCounts[1] = SharedPreferencesDataManager.getInstance().getInt("key_revive_level", 0);
        // Indices 2 and 4 both read "key_level", so the ten-level and twenty-level tasks show the
        // same count.
        completeCounts[2] = SharedPreferencesDataManager.getInstance().getInt("key_level", 0);
        completeCounts[3] = SharedPreferencesDataManager.getInstance().getInt("key_cash_level", 0);
        completeCounts[4] = SharedPreferencesDataManager.getInstance().getInt("key_level", 0);
        completeCounts[5] = SharedPreferencesDataManager.getInstance().getInt("key_lucky_reward_times", 0);
    }

    // Progress bar width is proportional to the completed levels, clamped between 14dp and 318dp
    private void initPbView() {
        ViewGroup.LayoutParams layoutParams = levelPbView.getLayoutParams();
        // The cast to float makes the division fractional. For example, completeLevel 25 gives
        // 25/50 = 0.5 of 318dp, about 159dp, and completeLevel 1 gives about 6.4dp, which the next
        // branch raises to 14dp.
        float pbWidth = ((float)completeLevel * 1 / ALL_LEVEL) * DisplayUtils.dip2px(this, 318);
        if (pbWidth == 0){
            // With no completed level the bar is hidden, and its width is still set to 0 below.
            levelPbView.setVisibility(View.GONE);
        }else if (pbWidth < DisplayUtils.dip2px(this, 14)){
            pbWidth = DisplayUtils.dip2px(this, 14);
            levelPbView.setVisibility(View.VISIBLE);
        }else if (pbWidth >= DisplayUtils.dip2px(this, 318)){
            pbWidth = DisplayUtils.dip2px(this, 318);
            levelPbView.setVisibility(View.VISIBLE);
        }else {
            levelPbView.setVisibility(View.VISIBLE);
        }
        layoutParams.width = (int) pbWidth;
        levelPbView.setLayoutParams(layoutParams);
    }

    private void changeView() {
        showTaskRcy(taskBeanList);
    }

    /**
     * Wraps each TaskBean in a TaskTypeComCard, keeping the list order, then sets the adapter
     * again so the RecyclerView shows the new data.
     */
    private void showTaskRcy(List<TaskBean> taskBeanList) {
        List<TaskTypeCard> list = new ArrayList<>();
        for (TaskBean taskBean : taskBeanList) {
            TaskTypeComCard taskTypeComCard = new TaskTypeComCard();
            taskTypeComCard.setTaskBean(taskBean);
            list.add(taskTypeComCard);
        }
        taskItemAdapter.setDatas(list);
        taskRcyView.setAdapter(taskItemAdapter);
    }

    @Override
    public void onLayoutAction(int type) {
        switch (type){
            case 0:
                showDialog();
                break;
            case 1:
                // Called again before the level is re-read, as in onCreate, so the refresh goes
                // through the same steps as the first load.
                RewardManager.checkStoreData();
                completeLevel = SharedPreferencesDataManager.getInstance().getInt("key_level", 0);
                loadTaskData(completeLevel);
                loadData();
                break;
        }
    }

    /**
     * Each call builds a new RewardDialog from the current task reward and keeps only the newest
     * one in mRewardDialog.
     */
    private void showDialog() {
        RewardBean taskReward = RewardManager.getInstance().getTaskReward(isBonusShow);
        mRewardDialog = new RewardDialog(this,taskReward);
        mRewardDialog.show();
    }

    @Override
    public void showDiffStatus(int status) {
        switch (status){
            case 0:
                startActivity(new Intent(this, LuckyActivity.class));
                finish();
                break;
            case 1:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The back icon is the only view registered with this click handler, in initView.
            case R.id.iv_back:
                finish();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each cash view was given this activity as listener through setStatus. The null checks
        // cover views that findViewById did not find.
        if (levelCashView1 != null){
            levelCashView1.removeClickListener();
        }
        if (levelCashView2 != null){
            levelCashView2.removeClickListener();
        }
        if (levelCashView3 != null){
            levelCashView3.removeClickListener();
        }
        if (levelCashView4 != null){
            levelCashView4.removeClickListener();
        }
        if (levelCashView5 != null){
            levelCashView5.removeClickListener();
        }
    }
}
