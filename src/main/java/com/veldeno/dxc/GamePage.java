/*
 * Runs a timed whack-a-mole style game over several levels: twelve hole images show an omen image,
 * then a clickable elf, then a hit effect. Each step is driven by timer tasks that post messages
 * to one Handler, and the message IDs encode the hole. When the level timer message arrives, the
 * total score is checked against the level target, which leads to the prop shop, a won game or a
 * game-over dialog. Props bought in the shop multiply per-type scores for the next level. The
 * game-over dialog takes a name, sends it with the score to a ranking URL and opens OrderPage with
 * the reply, while scheduling is gated by pointTimerTask so clearing it stops the in-level event
 * chain.
 */
package com.veldeno.dxc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nd.dianjin.DianJinPlatform;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import ke.jun.xu.elf.gamedata.ConstData;
import ke.jun.xu.elf.gamedata.ElfStat;
import ke.jun.xu.elf.util.CommonUtils;
import ke.jun.xu.elf.util.GameUtils;

/**
 * 游戏主页面。
 */
public class GamePage extends ElfActivity{
	
    // Dialog IDs
	/** 显示“正在获取战绩数据”的Dialog */
    private static final int LOADING_DIALOG = 1;
    /** 网络异常的Dialog */
    private static final int NET_ERROR_DIALOG = 2;
    
    //Event
    /** 触发倒计时的Handler事件 */
    private static final int COUNTDOWN = -1;
    /** 触发地鼠关结束的Handler事件 */
    private static final int POINT_TIMEOUT = 0;
    /** 触发下一批地鼠出现的Handler事件 */
    private static final int NEXT_ELFS = 1;
    /** 触发战绩数据查询与显示的Handler事件 */
    private static final int GETSCOREORDER_4_GAMEOVER = -2;
    /** 触发“精灵前兆结束、精灵出现”的Handler事件基数，真实的Handler事件ID为ELF_EVENT_PRE + 洞的ID */
    private static final int ELF_EVENT_PRE = 12;
    /** 触发“精灵停留结束、精灵消失”的Handler事件基数，真实的Handler事件ID为ELF_EVENT_ELF + 洞的ID */
    private static final int ELF_EVENT_ELF = 24;
    /** 触发关闭“精灵点击效果”的Handler事件基数，真实的Handler事件ID为ELF_EVENT_EFFECT + 洞的ID */
    private static final int ELF_EVENT_EFFECT = 36;

    /** 游戏背景音乐播放器 */
    private MediaPlayer mMediaPlayer;
    
    private RelativeLayout mAdContainer;
    
    // 关界信息
    /** 当前关界数 */
    private int curPoint = 1;
    /** 道具状态数组（-1：本关未上架，0：已上架未购买，1：已购买） */
    private int[] propsStat = {-1, -1, -1, -1, -1, -1, -1};
    /** 当前本关总得分 */
    private int pointHitScore;
    /** 计分道具倍数数组 */
    private int[] scoreTimes = {1, 1, 1, 1, 1, 1, 1, 1};
    /** 当前游戏总分 */
    private int playScore;

    // 游戏进程控制
    /** 关卡计时任务 */
    private TimerTask pointTimerTask;
    /** 下一批地鼠出现计时任务 */
    private TimerTask waitForNextElfsTimerTask;
    /** 关卡倒计时任务 */
    private TimerTask countdownTimerTask;
    /** 关卡计时器 */
    private Timer pointTimer = new Timer();
    /** 地鼠状态数组 */
    private ElfStat[] elfStats = {
    		new ElfStat(new Timer(), null, null, null, false),
    		new ElfStat(new Timer(), null, null, null, false),
    		new ElfStat(new Timer(), null, null, null, false),
    		new ElfStat(new Timer(), null, null, null, false),
    		new ElfStat(new Timer(), null, null, null, false),
    		new ElfStat(new Timer(), null, null, null, false),
    		new ElfStat(new Timer(), null, null, null, false),
    		new ElfStat(new Timer(), null, null, null, false),
    		new ElfStat(new Timer(), null, null, null, false),
    		new ElfStat(new Timer(), null, null, null, false),
    		new ElfStat(new Timer(), null, null, null, false),
    		new ElfStat(new Timer(), null, null, null, false)
    };
    /** 下一批地鼠出现计时器 */
    private Timer waitForNextElfsTimer = new Timer();
    /** 关卡倒计时器 */
    private Timer countdownTimer = new Timer();
    /** 游戏事件处理 */
    private Handler handler;

    // GUI
    /** 倒计时进度条 */
    private ProgressBar countDownProgress;
    
    private ImageView elf0;
    private ImageView elf1;
    private ImageView elf2;
    private ImageView elf3;
    private ImageView elf4;
    private ImageView elf5;
    private ImageView elf6;
    private ImageView elf7;
    private ImageView elf8;
    private ImageView elf9;
    private ImageView elf10;
    private ImageView elf11;
    /**
     * Indexed by hole ID 0 to 11, the same index used for elfStats and added to the ELF_EVENT_*
     * bases, so holeElfs[i] and elfStats[i] describe the same hole.
     */
    private ImageView[] holeElfs;
    /** 关卡信息 */
    private TextView pointInfo;
    /** 关卡分数信息 */
    private TextView pointScore;
    /** 关卡获得信息 */
    private TextView pointGetScore;
    /** 总分 */
    private TextView totalScore;
    
    private LinearLayout eventInfo;
    /**
     * Built anew by each gameOver call; kept so the network-error dialog can show it again, and so
     * replay and a successful ranking query can cancel it.
     */
    private AlertDialog gameOverDialog;
    /** 进度对话框 */
    private ProgressDialog loadingDialog;
    
    /**
     * Sound for a normal hit; bombMediaPlayer is played instead for elf type 7, and both are
     * released in onPause.
     */
    private MediaPlayer normalMediaPlayer;
    private MediaPlayer bombMediaPlayer;
    
    //shop
    private LinearLayout shop;
    private TextView shopPointScore;
    private TextView shopGetScore;
    /**
     * Three indices into ConstData.PROPS picked in initShop; slot n matches itemRow n, itemImg n
     * and the other slot-n views, and redrawProps reads them to re-check prices.
     */
    private int[] shopProps;
    private TableRow itemRow0;
    private ImageView itemImg0;
    private TextView itemDes0;
    private TextView itemPrice0;
    private TableRow itemRow1;
    private ImageView itemImg1;
    private TextView itemDes1;
    private TextView itemPrice1;
    private TableRow itemRow2;
    private ImageView itemImg2;
    private TextView itemDes2;
    private TextView itemPrice2;
    private ImageView nextPointBu;
    
    //战绩
    private String uname;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.gamepage);
        
        // Views must be bound before gotoGamePage, since initPoint writes to the labels and hole
        // images right away.
        findViews();
        setListensers();
        initHandler();
        
        // Starts level 1 at once: curPoint begins at 1, so initPoint also resets props,
        // multipliers and the total score.
        gotoGamePage();
        
        playBGMusic();
        initHitMusic();
    }
    
    /**
     * 播放背景音乐
     */
    private void playBGMusic(){
		// The background track loops until onPause releases it.
		mMediaPlayer = MediaPlayer.create(GamePage.this, R.raw.bg_music);
		mMediaPlayer.setLooping(true);
		mMediaPlayer.start();
    }
    
    private void initHitMusic(){
    	normalMediaPlayer = MediaPlayer.create(this, R.raw.hit);
    	bombMediaPlayer = MediaPlayer.create(this, R.raw.bomb);
    }
    
    /**
     * Only at level 1 are props, multipliers and the total reset; on later levels they carry over
     * from the shop. Example: at curPoint 3 the target shown is ConstData.POINTSCORES[2].
     */
    private void initPoint(){
    	if(curPoint == 1){
    		propsStat = new int[]{-1, -1, -1, -1, -1, -1, -1};
    		scoreTimes = new int[]{1, 1, 1, 1, 1, 1, 1, 1};
    		playScore = 0;
    	}
        pointHitScore = 0;
        
        // The bar starts at 60 and countDown takes one off per tick.
        countDownProgress.setProgress(60);
        pointInfo.setText("第" + curPoint + "关");
		pointScore.setText("过关分数：" + ConstData.POINTSCORES[curPoint - 1]);
        pointGetScore.setText("本关获得：" + pointHitScore);
        totalScore.setText("总分：" + playScore);
        eventInfo.removeAllViews();
        
        // Hides every hole so nothing from the previous level stays visible.
        for(int i=0; i<holeElfs.length; i++){
        	holeElfs[i].setVisibility(View.INVISIBLE);
        }
    }
    
    private void gotoGamePage(){
    	initPoint();
        // The level timer task must be assigned first: addTimerTask refuses other events while
        // pointTimerTask is null, so the next-batch and countdown tasks below depend on it.
        pointTimerTask = addTimerTask(pointTimer, POINT_TIMEOUT, 0, ConstData.GAMETIME);
        // The first batch waits the current level's interval from ELFSTAYTIMES; later batches are
        // armed by nextElfs.
        waitForNextElfsTimerTask= addTimerTask(waitForNextElfsTimer, NEXT_ELFS, 0, ConstData.ELFSTAYTIMES[curPoint - 1].interval);
        countdownTimerTask = addTimerTask(countdownTimer, COUNTDOWN, 0, ConstData.COUNTDOWN_INTERVAL);
    }
	
	/**
	 * Stops all running level tasks before resetting, so old messages can no longer schedule
	 * follow-ups. It then closes the game-over dialog if one exists, hides the shop and restarts
	 * at level 1, which wipes props and score in initPoint.
	 */
	private void gameReplay(){
		clearForPointTimeout();
		if(gameOverDialog != null){
			gameOverDialog.cancel();
		}
		
		shop.setVisibility(View.GONE);
		curPoint = 1;
		gotoGamePage();
	}
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
        // Item ID 1 is the only entry, and onOptionsItemSelected matches it to restart the game.
        menu.add(0, 1, 0, "重新开始");
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch(item.getItemId()){
		case 1:
			gameReplay();
			break;
		}
    	return true;
	}
	
	/**
	 * 给游戏事件task增加计时装置。
	 * @param timer Timer计时器
	 * @param what Handler事件ID
	 * @param arg1 Handler事件参数arg1
	 * @param period 时间间隔
	 * @return TimerTask task
	 */
	private TimerTask addTimerTask(Timer timer, int what, int arg1, int period){
		// While a level runs, pointTimerTask is non-null; after clearForPointTimeout nulls it,
		// only the level-timeout and ranking-query events can still be scheduled, and every other
		// request returns null. This stops countDown, nextElfs and the hole events from re-arming
		// themselves after the level ends.
		if(pointTimerTask != null || what == POINT_TIMEOUT || what == GETSCOREORDER_4_GAMEOVER){
			return CommonUtils.addTimeTask(timer, 
					what, arg1, 0, null, null, handler, period);
		}
		return null;
	}
	
	/**
	 * 处理关卡时间结束事件。
	 */
	private void pointTimeout(){
		// Tasks are cleared before the outcome is decided, so no elf or countdown message keeps
		// changing score or UI while the shop or dialog is up.
		clearForPointTimeout();
		countDownProgress.setProgress(0);
		// Compares the total game score, not pointHitScore, with the current level's target.
		// Example: with target 100 and playScore 120 a non-final level opens the shop, and level
		// ConstData.POINTSNUM ends the game as won.
		if(playScore >= ConstData.POINTSCORES[curPoint - 1]){
			if(curPoint == ConstData.POINTSNUM){
				gameOver(true);
			}else{
				gotoShop();
			}
		}else{
			// Logs the failed comparison, for example "80 >= 100 = false".
			Log.d("GamePage", playScore + " >= " + ConstData.POINTSCORES[curPoint - 1] + " = " + (playScore >= ConstData.POINTSCORES[curPoint - 1]));
			gameOver(false);
		}	
	}
	
	/**
	 * The loading dialog is kept in loadingDialog so getScoreOrder can cancel it; the user cannot
	 * dismiss it.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
        case LOADING_DIALOG:
        	//显示进度对话框
        	loadingDialog = new ProgressDialog(this);
        	loadingDialog.setMessage("正在获取战绩排行榜数据...");
        	loadingDialog.setIndeterminate(true);
        	loadingDialog.setCancelable(false);
        	dialog = loadingDialog;
            break;
        case NET_ERROR_DIALOG:
        	// Pressing OK re-shows the game-over dialog, letting the player send the name again.
        	return new AlertDialog.Builder(this)
				.setTitle("获取战绩排行榜失败，请稍候再试！")
				.setNegativeButton("确定",
			        new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int whichButton) {
						gameOverDialog.show();
					}
			}).create();
        }        
        return dialog;
    }
	
	/**
	 * 处理游戏结束。
	 * @param isWin 是否通关
	 */
	private void gameOver(boolean isWin){
		// Shows a non-cancelable dialog with the total score and a name field, titled by win or
		// loss; OK starts the ranking query and Cancel finishes the activity.
		String msg = "";
		if(isWin){
			msg = "恭喜通关";
		}else{
			msg = "游戏结束";
		}
		
		// The userinfo layout is read by position: child 0 is the score label and child 1 the name
		// field, so reordering that layout breaks both lookups.
		LinearLayout textEntryView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.userinfo, null);
		TextView userScore = (TextView)textEntryView.getChildAt(0);
		userScore.setText("得分：" + playScore);
		
		gameOverDialog = new AlertDialog.Builder(this)
		.setTitle(msg)
		.setView(textEntryView)
		.setPositiveButton("确定", 
				new DialogInterface.OnClickListener(){
			
					public void onClick(DialogInterface dialog, int which){
						uname = ((EditText)textEntryView.getChildAt(1)).getText().toString();
						showDialog(LOADING_DIALOG);
						// The query runs as a GETSCOREORDER_4_GAMEOVER handler message with period
						// 0; addTimerTask lets this event through even though the level's tasks
						// are cleared.
						addTimerTask(pointTimer, GETSCOREORDER_4_GAMEOVER, 0, 0);
			}
		}).setNegativeButton("取消", 
				new DialogInterface.OnClickListener(){
			
					public void onClick(DialogInterface dialog, int which){
						finish();
			}
		}).setCancelable(false).create();
		gameOverDialog.show();
	}
	
	/**
	 * 进入下一关。
	 */
	private void gotoNextPoint(){
		// Called from the shop's next-level button; curPoint is incremented before gotoGamePage,
		// so initPoint reads the new level's target and keeps the carried-over score.
		curPoint++;
		gotoGamePage();
	}
	
	/**
	 * 清除游戏事件Timer任务。
	 */
	private void clearForPointTimeout(){
		//cancel pointTimerTask
		CommonUtils.cancelTimerTask(pointTimerTask);
		// Nulling this field closes the addTimerTask gate; handler messages already queued may
		// still run, but they can no longer schedule follow-ups.
		pointTimerTask = null;
		
		for(int i=0; i<holeElfs.length; i++){
			// Disables taps on every hole so a click after the level ends cannot score.
			holeElfs[i].setClickable(false);
		}
		
		//cancel waitForNextElfsTimerTask
		CommonUtils.cancelTimerTask(waitForNextElfsTimerTask);
		//cancel other elfs task
		for(int i=0; i<elfStats.length; i++){
			CommonUtils.cancelTimerTask(elfStats[i].pre);
			CommonUtils.cancelTimerTask(elfStats[i].elf);
			CommonUtils.cancelTimerTask(elfStats[i].effect);
			// Resets every hole's shown flag so nextElfs sees an empty board in the next level.
			elfStats[i].stat = false;
		}
		
		CommonUtils.cancelTimerTask(countdownTimerTask);
	}
	
	/**
	 * 响应地鼠出现事件。
	 */
	private void doElfEvent(){
		// Picks num holes from 0 to 11 with CommonUtils.getRandoms and marks each one shown. The
		// type is chosen per hole and passed as arg1 of the omen event, so elfAppear receives it;
		// for example, hole 4 gets message 12 + 4 = 16.
		int num = GameUtils.getElfNum(propsStat, curPoint);
		int[] holes = CommonUtils.getRandoms(0, 11, num);
		int type;
		
		// 初始化各地鼠
		for(int i=0; i<num; i++){
			elfStats[holes[i]].stat = true;
			type = GameUtils.getElfType(propsStat);
			holeElfs[holes[i]].setImageResource(ConstData.PREIMG[type]);
			holeElfs[holes[i]].setVisibility(View.VISIBLE);
			// The omen lasts ELFSTAYTIMES[curPoint - 1].change; then the message ELF_EVENT_PRE +
			// hole brings the elf out.
			elfStats[holes[i]].pre = addTimerTask(elfStats[holes[i]].timer, ELF_EVENT_PRE + holes[i], type,
					ConstData.ELFSTAYTIMES[curPoint - 1].change);
		}
	}
	
	/**
	 * 响应地鼠前兆消失地鼠出现事件。
	 * @param holeIdx 洞ID
	 * @param type 地鼠类型
	 */
	private void elfAppear(final int holeIdx, final int type){
		// The listener captures this hole and type, replacing any listener from an earlier elf in
		// the same hole.
		holeElfs[holeIdx].setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				elfClick(holeIdx, type);
			}
		});
		holeElfs[holeIdx].setClickable(true);
		holeElfs[holeIdx].setImageResource(ConstData.ELFIMG[type]);
		
		// If the elf is not tapped within stay, ELF_EVENT_ELF + hole (24 + 3 = 27 for hole 3)
		// makes it disappear; elfClick cancels this task on a tap.
		elfStats[holeIdx].elf = addTimerTask(elfStats[holeIdx].timer, ELF_EVENT_ELF + holeIdx, 0, ConstData.ELFSTAYTIMES[curPoint - 1].stay);
	}
	
	/**
	 * 取消地鼠，并取消地鼠相关任务
	 * @param holeIdx 洞ID
	 */
	private void elfDisappear(int holeIdx){
		// Reached either from the stay timeout or from the end of the hit effect; clearing stat
		// here is what lets nextElfs start the next batch.
		elfStats[holeIdx].stat = false;
		holeElfs[holeIdx].setVisibility(View.INVISIBLE);
		holeElfs[holeIdx].setClickable(false);
		
		nextElfs();
	}
	
	private void elfClick(int holeIdx, final int type){
		// Cancelling the stay task means this hole's disappearance comes from the effect task
		// instead. If the stay task has already run, its disappearance is queued or done, so the
		// late tap is ignored. Turning off clickability prevents scoring the same elf twice.
		if(elfStats[holeIdx].elf != null && !elfStats[holeIdx].elf.cancel()){
			return;
		}
		holeElfs[holeIdx].setClickable(false);
		holeElfs[holeIdx].setImageResource(ConstData.EFFECTIMG[type]);
		// The effect image stays for the same change time as the omen; then ELF_EVENT_EFFECT +
		// hole (36 + 3 = 39 for hole 3) hides the hole through the handler's last branch.
		elfStats[holeIdx].effect = addTimerTask(elfStats[holeIdx].timer, ELF_EVENT_EFFECT + holeIdx, 0, ConstData.ELFSTAYTIMES[curPoint - 1].change);
		
		elfClickEffect(type);
	}
	
	/**
	 * 精灵点击效果。
	 * @param type
	 */
	private void elfClickEffect(int type){
		//music
		if(type != 7){
			// Type 7 plays the bomb sound; every other type plays the normal hit sound.
			normalMediaPlayer.start();
		}else{
			bombMediaPlayer.start();
		}
		
		int hitScore;
		String hitInfo;
		
		//score and info
		if(type != 6){
			// The base score is multiplied by this type's multiplier from bought props. Example:
			// score 10 and scoreTimes[type] 3 give 30, and the "X" in the info text becomes "30";
			// a score of -20 shows "20" because of Math.abs.
			hitScore = ConstData.ITEMS[type].score * scoreTimes[type];
			hitInfo = ConstData.ITEMS[type].info;
			hitInfo = hitInfo.replace("X", String.valueOf(Math.abs(hitScore)));
		}else{
			// Type 6 goes through GameUtils.dealBox, which returns the score as element 0 and the
			// message as element 1.
			Object[] re = GameUtils.dealBox(propsStat, scoreTimes);
			hitScore = (Integer)re[0];
			hitInfo = (String)re[1];
		}
		
		pointHitScore += hitScore;
		playScore += hitScore;
		// Level and total scores are clamped to zero separately. Example: pointHitScore 5 and
		// playScore 50 with a hit of -20 give 0 and 30.
		if(pointHitScore < 0){
			pointHitScore = 0;
		}
		if(playScore < 0){
			playScore = 0;
		}
		pointGetScore.setText("本关获得：" + pointHitScore);
        totalScore.setText("总分：" + playScore);
		
		TextView infoText = new TextView(GamePage.this);
		infoText.setText(hitInfo);
		// Index 0 puts the newest message at the top; initPoint clears the list each level.
		eventInfo.addView(infoText, 0);
	}
	
	/**
	 * Called after each hole disappears and returns while any hole is still shown, so a new batch
	 * is armed only once the whole current batch is gone. After the level ends, addTimerTask
	 * returns null here.
	 */
	private void nextElfs(){
		//循环检查“地鼠出现状态”是否全为false, 是则从新启动task
		for(int i=0; i<elfStats.length; i++){
			if(elfStats[i].stat){
				return;
			}
		}
		
		waitForNextElfsTimerTask= addTimerTask(waitForNextElfsTimer, NEXT_ELFS, 0, ConstData.ELFSTAYTIMES[curPoint - 1].interval);
	}
	
	private void countDown(){
		countDownProgress.incrementProgressBy(-1);
		// The next tick is armed after each one, so the countdown stops on its own once the gate
		// closes.
		countdownTimerTask = addTimerTask(countdownTimer, COUNTDOWN, 0, ConstData.COUNTDOWN_INTERVAL);
	}
	
	/**
	 * 打开道具店
	 */
	private void gotoShop(){
		initShop();
		shop.setVisibility(View.VISIBLE);		
	}
	
	private void initShop(){
		// Multipliers and prop states are reset before every shop visit, so bought props apply
		// only to the level that follows.
		propsStat = new int[]{-1, -1, -1, -1, -1, -1, -1};
		scoreTimes = new int[]{1, 1, 1, 1, 1, 1, 1, 1};
		
		shopPointScore.setText("本关目标：" + ConstData.POINTSCORES[curPoint - 1]);
		shopGetScore.setText("当前得分：" + playScore);
		// Three prop indices from 0 to PROPS.length - 1; each one is marked 0, offered but not
		// bought, in propsStat.
		shopProps = CommonUtils.getRandoms(0, ConstData.PROPS.length - 1, 3);
		
		for(int i=0; i<shopProps.length; i++){
			propsStat[shopProps[i]] = 0;
		}
		
		itemDes0.setText(ConstData.PROPS[shopProps[0]].hint);
		itemPrice0.setText("￥" + ConstData.PROPS[shopProps[0]].price);
		itemDes1.setText(ConstData.PROPS[shopProps[1]].hint);
		itemPrice1.setText("￥" + ConstData.PROPS[shopProps[1]].price);
		itemDes2.setText(ConstData.PROPS[shopProps[2]].hint);
		itemPrice2.setText("￥" + ConstData.PROPS[shopProps[2]].price);
		// A prop is buyable only if its price is at most the current total. Example: price 50 with
		// playScore 40 shows poffimg, and the row is not clickable.
		if(ConstData.PROPS[shopProps[0]].price <= playScore){
			itemImg0.setImageResource(ConstData.PROPS[shopProps[0]].pimg);
			setPropOnClickListener(itemRow0, itemImg0, shopProps[0]);
		}else{
			itemImg0.setImageResource(ConstData.PROPS[shopProps[0]].poffimg);
			itemRow0.setClickable(false);
		}
		if(ConstData.PROPS[shopProps[1]].price <= playScore){
			itemImg1.setImageResource(ConstData.PROPS[shopProps[1]].pimg);
			setPropOnClickListener(itemRow1, itemImg1, shopProps[1]);
		}else{
			itemImg1.setImageResource(ConstData.PROPS[shopProps[1]].poffimg);
			itemRow1.setClickable(false);
		}
		if(ConstData.PROPS[shopProps[2]].price <= playScore){
			itemImg2.setImageResource(ConstData.PROPS[shopProps[2]].pimg);
			setPropOnClickListener(itemRow2, itemImg2, shopProps[2]);
		}else{
			itemImg2.setImageResource(ConstData.PROPS[shopProps[2]].poffimg);
			itemRow2.setClickable(false);
		}
		
		// Set anew on each visit; it hides the shop and starts the next level.
		nextPointBu.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				shop.setVisibility(View.GONE);
				gotoNextPoint();
			}
		});
	}
	
	private void redrawProps(){
		// After a purchase lowers playScore, any row still clickable but now unaffordable is
		// greyed out and disabled; bought rows are already unclickable and keep their bought
		// image.
		if(itemRow0.isClickable() && ConstData.PROPS[shopProps[0]].price > playScore){
			itemImg0.setImageResource(ConstData.PROPS[shopProps[0]].poffimg);
			itemRow0.setClickable(false);
		}
		if(itemRow1.isClickable() && ConstData.PROPS[shopProps[1]].price > playScore){
			itemImg1.setImageResource(ConstData.PROPS[shopProps[1]].poffimg);
			itemRow1.setClickable(false);
		}
		if(itemRow2.isClickable() && ConstData.PROPS[shopProps[2]].price > playScore){
			itemImg2.setImageResource(ConstData.PROPS[shopProps[2]].poffimg);
			itemRow2.setClickable(false);
		}
	}
	
	private void setPropOnClickListener(final TableRow tr, final ImageView propImg, final int propIdx){
		//buy User score
		tr.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				AlertDialog alertDialog = new AlertDialog.Builder(GamePage.this)
				.setMessage(ConstData.PROPS[propIdx].pname + "，可以使" + ConstData.PROPS[propIdx].hint + "。你确定花" + ConstData.PROPS[propIdx].price + "分来购买？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						for(int i=0; i<scoreTimes.length; i++){
							// Multipliers compound across purchases: two props with use[2] of 2
							// and 3 leave scoreTimes[2] at 6 for the next level.
							scoreTimes[i] *= ConstData.PROPS[propIdx].use[i];
						}
						propsStat[propIdx] = 1;
						propImg.setImageResource(ConstData.PROPS[propIdx].pbuyimg);
						//扣除道具价格
						playScore = playScore - ConstData.PROPS[propIdx].price;
						shopGetScore.setText("当前得分：" + playScore);
						//已购买的道具不可再点击
						tr.setClickable(false);
						//刷新其余道具是否买得起
						redrawProps();	
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					}
				})
				.create();//创建对话框
				alertDialog.show();//显示对话框
			}
		});
		
		// Only affordable rows reach this call, so only those respond to taps until bought or
		// greyed out.
		tr.setClickable(true);
	}
	
	/**
	 * 初始化游戏事件Handler。
	 */
	private void initHandler(){
		// Dispatches by message ID. IDs 12 to 23 carry the hole as what minus 12 and the type in
		// arg1, and 24 to 35 are stay timeouts; any ID not matched earlier falls to the last
		// branch as an effect end, with hole = what - 36.
		handler = new Handler() {
            public void handleMessage(Message msg) {

            	//time over
            	if (msg.what == POINT_TIMEOUT) {                    
                    pointTimeout();
                } else if(msg.what == COUNTDOWN){
                	countDown();
                } 
            	else if(msg.what == NEXT_ELFS){
            		doElfEvent();
            	}else if(msg.what >= ELF_EVENT_PRE && msg.what < ELF_EVENT_ELF){
            		elfAppear(msg.what - ELF_EVENT_PRE, msg.arg1);
            	}else if(msg.what >= ELF_EVENT_ELF && msg.what < ELF_EVENT_EFFECT){
            		elfDisappear(msg.what - ELF_EVENT_ELF);
            	}else if(msg.what == GETSCOREORDER_4_GAMEOVER){
                	getScoreOrder();
            	}else{
            		elfDisappear(msg.what - ELF_EVENT_EFFECT);
            	}
            	
            	super.handleMessage(msg);
            }
        };
	}
	
	/**
	 * 查询战绩网络操作。
	 */
	private void getScoreOrder(){
		// Sends the name URL-encoded as UTF-8, plus the total score, appended to SCOREORDER_URL. A
		// null reply, or an encoding failure that leaves netData null, closes the loading dialog
		// and shows the network error. Otherwise the reply, a gameOver flag and the score go to
		// OrderPage, and this page finishes.
		String netData = null;
		try {
			netData = CommonUtils.getInternetContent(ConstData.SCOREORDER_URL + "&name=" 
					+ URLEncoder.encode(uname, "utf-8") + "&score=" 
					+ playScore, ConstData.CHARSET, ConstData.CONNECT_TIMEOUT, ConstData.READ_TIMEOUT);
		} catch (UnsupportedEncodingException e) {
			Log.e("GamePage", e.getMessage(), e);
		}
		
		Log.d("GamePage", "in get score order");
		if(netData == null){
			loadingDialog.cancel();
			showDialog(NET_ERROR_DIALOG);
		}else{
			Intent intent = new Intent();
			intent.setClass(this, OrderPage.class);
			Bundle extras = new Bundle();
			extras.putString("netData", netData);
			extras.putString("gameOver", String.valueOf(true));
			extras.putInt("userScore", playScore);
			intent.putExtras(extras);
			startActivity(intent);
			// Both dialogs are closed before finish, so neither outlives the activity.
			loadingDialog.cancel();
			gameOverDialog.cancel();
			finish();
		}
	}

	@Override
	protected void findViews() {
        pointInfo = (TextView)findViewById(R.id.pointInfo);
        pointScore = (TextView)findViewById(R.id.pointScore);
        pointGetScore = (TextView)findViewById(R.id.pointGetScore);
        totalScore = (TextView)findViewById(R.id.totalScore);
		countDownProgress = (ProgressBar)findViewById(R.id.countDownProgress);
		elf0 = (ImageView)findViewById(R.id.elf0);
		elf1 = (ImageView)findViewById(R.id.elf1);
		elf2 = (ImageView)findViewById(R.id.elf2);
		elf3 = (ImageView)findViewById(R.id.elf3);
		elf4 = (ImageView)findViewById(R.id.elf4);
		elf5 = (ImageView)findViewById(R.id.elf5);
		elf6 = (ImageView)findViewById(R.id.elf6);
		elf7 = (ImageView)findViewById(R.id.elf7);
		elf8 = (ImageView)findViewById(R.id.elf8);
		elf9 = (ImageView)findViewById(R.id.elf9);
		elf10 = (ImageView)findViewById(R.id.elf10);
		elf11 = (ImageView)findViewById(R.id.elf11);
		eventInfo = (LinearLayout)findViewById(R.id.eventInfo);
		
		// This order fixes the hole IDs: elf0 is hole 0, through elf11 as hole 11.
		holeElfs = new ImageView[]{elf0, elf1, elf2, elf3, elf4, elf5,
				elf6, elf7, elf8, elf9, elf10, elf11};
		
		shop = (LinearLayout)findViewById(R.id.shopPage);
		shopPointScore = (TextView)findViewById(R.id.shopPointScore);
		shopGetScore = (TextView)findViewById(R.id.shopGetScore);
		itemRow0 = (TableRow)findViewById(R.id.itemRow0);
		itemImg0 = (ImageView)findViewById(R.id.itemImg0);
		itemDes0 = (TextView)findViewById(R.id.itemDes0);
		itemPrice0 = (TextView)findViewById(R.id.itemPrice0);
		itemRow1 = (TableRow)findViewById(R.id.itemRow1);
		itemImg1 = (ImageView)findViewById(R.id.itemImg1);
		itemDes1 = (TextView)findViewById(R.id.itemDes1);
		itemPrice1 = (TextView)findViewById(R.id.itemPrice1);
		itemRow2 = (TableRow)findViewById(R.id.itemRow2);
		itemImg2 = (ImageView)findViewById(R.id.itemImg2);
		itemDes2 = (TextView)findViewById(R.id.itemDes2);
		itemPrice2 = (TextView)findViewById(R.id.itemPrice2);
		nextPointBu = (ImageView)findViewById(R.id.nextPointBu);
	}

	@Override
	protected void setListensers() {
	}
	
	@Override
	protected void onPause() {
		// Leaving the page ends the game: tasks are stopped, the three players released and the
		// activity finished, so it never resumes with released players.
		clearForPointTimeout();
		super.onPause();
		normalMediaPlayer.release();
		bombMediaPlayer.release();
		mMediaPlayer.release();
		MobclickAgent.onPause(this);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
	    // Each Timer keeps a background thread until it is cancelled.
	    pointTimer.cancel();
	    waitForNextElfsTimer.cancel();
	    countdownTimer.cancel();
	    for(int i=0; i<elfStats.length; i++){
	    	// Each hole has its own Timer, so all twelve are cancelled along with the three shared
	    	// ones.
	    	elfStats[i].timer.cancel();
	    }
	    DianJinPlatform.destroy();
	    super.onDestroy();
	}
}
