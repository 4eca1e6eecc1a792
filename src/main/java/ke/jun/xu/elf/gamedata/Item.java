/*
 * Pairs an item's display name and score change with its hit message.
 */
package ke.jun.xu.elf.gamedata;

public class Item {
	
	public String iname;
	public int score;
	public String info;
	
	public Item(String iname, int score, String info) {
		this.iname = iname;
		this.score = score;
		this.info = info;
	}
}
