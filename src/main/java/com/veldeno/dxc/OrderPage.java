/*
 * Shows the ranking after a game: onCreate inflates the layout, binds both text views, then fills
 * the ranking from the intent's netData extra, and the score only when gameOver is the string
 * "true".
 */
package com.veldeno.dxc;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 战绩排行榜页面。
 */
public class OrderPage extends ElfActivity{

	/** 玩家得分 */
	private TextView userScore;
	/** 排行榜 */
	private TextView scoreOrder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.orderpage);

		// Must follow setContentView, since findViewById searches the layout just inflated.
		findViews();
		setListensers();

		Bundle extras = getIntent().getExtras();
		scoreOrder.setText(extras.getString("netData"));
		if("true".equals(extras.getString("gameOver"))){
			userScore.setText("得分：" + extras.getInt("userScore"));
		}
	}

	@Override
	protected void findViews() {
		userScore = (TextView)findViewById(R.id.userScore);
		scoreOrder = (TextView)findViewById(R.id.scoreOrder);
	}

	@Override
	protected void setListensers() {
	}
}
