/*
 * Bundles one stage's elf timings in milliseconds: stay, change and spawn interval.
 */
package ke.jun.xu.elf.gamedata;

public class ETime {
	
	// 停留时间
	public int stay;
	public int change;
	// 生成间隔时间
	public int interval;
	
	public ETime(int stay, int change, int interval) {
		this.stay = stay;
		this.change = change;
		this.interval = interval;
	}
}
