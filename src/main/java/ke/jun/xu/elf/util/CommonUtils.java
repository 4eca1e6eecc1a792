/*
 * Static helpers for network fetches, random numbers and delayed Handler messages. Both fetch
 * methods log the error and return null on any exception instead of throwing. getRandoms builds on
 * getRandom. addTimeTask schedules a one-shot TimerTask, and the returned handle can later be
 * passed to cancelTimerTask.
 */
package ke.jun.xu.elf.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.ByteArrayBuffer;

public class CommonUtils {

	private static final String TAG = "CommonUtils";

	/**
	 * Reads the whole response one byte at a time into a growable buffer that starts at 1024
	 * bytes, then decodes all the bytes at once with charset, so multibyte characters are never
	 * split. Returns null on a bad URL, a timeout, a read failure or an unknown charset.
	 */
	public static String getInternetContent(String urlstr, String charset,int conTimeout, int readTimeout) {
		URL url;
		try {
			url = new URL(urlstr);
			URLConnection ucon = url.openConnection();
			ucon.setConnectTimeout(conTimeout);
			ucon.setReadTimeout(readTimeout);

			InputStream is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(1024);
			try {
				// read content
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
			} finally {
				// Closing in finally releases the stream even when a read throws; the exception
				// still reaches the outer catch.
				bis.close();
			}
			return new String(baf.toByteArray(), charset);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}

	// 获得远程图片
	public static Bitmap getRemoteImage(String path, int conTimeout,
			int readTimeout) {
		// Stays null on any failure, and BitmapFactory.decodeStream also returns null for data it
		// cannot decode, so callers must check the result.
		Bitmap map = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(conTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			try {
				map = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
			// conn is null only if the URL or openConnection failed; otherwise it is disconnected
			// on every path, after the stream is closed.
			if(conn != null){
				conn.disconnect();
			}
		}
		return map;
	}
	
	/**
	 * 获取[min,max]的随机数
	 */
	public static int getRandom(int min,int max){
		// Math.random() lies in [0,1), so scaling by the count max-min+1 and flooring yields each
		// integer in [min,max]; e.g. for 0..99 it scales to [0,100) and floors to 0–99.
		return (int)Math.floor(min + (Math.random()*(max-min+1)));
	}
	
	public static int[] getRandoms(int min,int max,int num){
		if(num > (max-min-1)) throw new IllegalArgumentException("随机数据的个数过多");
		int[] re = new int[num];
		int i = 0;
		while(i < num){
			// On a collision, ra is bumped by one, wrapping from max to min, and the scan restarts
			// from j=0 because the new value may match an earlier entry.
			int ra = getRandom(min,max);
			// 重复时顺延到下一个数，直到不重复
			while(true){
				boolean flag = false;
				for(int j=0; j<i; j++){
					if(re[j] == ra){
						flag = true;
						ra ++;
						if(ra > max) ra = min;
						break;
					}
				}
				if(!flag){
					re[i] = ra;
					i++;
					break;
				}
			}
		}
		return re;
	}
	
	/**
	 * 取消计时器
	 */
	public static void cancelTimerTask(TimerTask timerTask){
		if(timerTask != null){
			timerTask.cancel();
		}
	}

	/**
	 * 往主Handler添加消息以做异步处理
	 * @param timer 计时器，若为null则生成新的
	 * @param time 延迟的毫秒数
	 */
	public static TimerTask addTimeTask(Timer timer,final int what,final int arg1,final int arg2,final Object obj,final Messenger replyTo,final Handler handler,int time){
		// A Timer created here is not returned, so the returned task is the only handle for
		// cancelling this call.
		if(timer == null){
			timer = new Timer();
		}
		// 延迟后向handler发送消息
		TimerTask timeTask = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = what;
				message.arg1 = arg1;
				message.arg2 = arg2;
				message.obj = obj;
				message.replyTo = replyTo;
				// Runs on the Timer's thread; sendMessage queues the Message for the handler's own
				// thread.
				handler.sendMessage(message);
			}
		};
		// time is a delay in milliseconds, and the task runs once.
		timer.schedule(timeTask, time);
		return timeTask;
	}
}
