/*
 * Half-open range [low, high) within 0–100; weight is its width.
 */
package ke.jun.xu.elf.gamedata;

public class Region {

	public int low;
	public int high;
	public int weight;

	public Region(int low, int high) {
		this.low = low;
		this.high = high;
		this.weight = high - low;
	}
}
