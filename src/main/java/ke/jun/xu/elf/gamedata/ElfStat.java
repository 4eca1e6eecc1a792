/*
 * Groups one Timer with three TimerTasks and a boolean flag; each task can be cancelled through
 * CommonUtils.cancelTimerTask, which skips null.
 */
package ke.jun.xu.elf.gamedata;

import java.util.Timer;
import java.util.TimerTask;

public class ElfStat {

	// 计时器
	public Timer timer;
	
	// 出现预示效果
	public TimerTask pre;
	public TimerTask elf;
	public TimerTask effect;
	
	public boolean stat;
	
	public ElfStat(Timer timer, TimerTask pre, TimerTask elf, TimerTask effect, boolean stat) {
		this.timer = timer;
		this.pre = pre;
		this.elf = elf;
		this.effect = effect;
		this.stat = stat;
	}
}
