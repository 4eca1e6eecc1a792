/*
 * Describes one prop: name, three image resources, price, hint text, and use, which holds one
 * score multiplier per item type.
 */
package ke.jun.xu.elf.gamedata;

public class Props {

	public String pname;
	public int pimg;
	public int pbuyimg;
	public int poffimg;
	public int price;
	public String hint;
	public int[] use;

	public Props(String pname, int pimg, int pbuyimg,int poffimg,int price, String hint, int[] use) {
		this.pname = pname;
		this.pimg = pimg;
		this.pbuyimg = pbuyimg;
		this.poffimg = poffimg;
		this.price = price;
		this.hint = hint;
		this.use = use;
	}
}
