/*
 * Turns random draws into game outcomes using the ConstData tables. Each method takes useParams,
 * an array indexed like ConstData.PROPS in which 1 marks an active prop. Slot 3 favors antiques
 * and diamonds, slot 4 removes empty boxes, slot 5 adds an elf and slot 6 doubles antiques.
 */
package ke.jun.xu.elf.util;

import ke.jun.xu.elf.gamedata.ConstData;

public class GameUtils {

	/**
	 * 根据概率和参数处理宝箱并返回数据
	 * @param useParams 道具使用状态
	 * @param timesParams 各物品类型的分数倍数
	 * @return [0]为分数，[1]为提示信息
	 */
	public static Object[] dealBox(int[] useParams,int[] timesParams){
		// cont codes the box result: 0 empty, 1 common item, 2 antique, with -1 meaning not yet
		// drawn.
		int cont = -1;
		// 概率-空箱子
		int empty = 20;
		// 概率-普通箱子
		int common = 60;
		// 概率-古董
		int curio = 20;
		
		// Moves the 20 empty points to common and antique, giving 0/70/30, which still sums to
		// 100.
		if(useParams[4]  == 1){
			common += 10;
			curio += 10;
			empty = 0;
		}
		
		// An extra draw below curio/2 forces an antique first: a 10% chance normally, or 15% with
		// slot 4 active. Otherwise the usual draw follows.
		if(useParams[3] == 1){
			int ran = CommonUtils.getRandom(0,99);
			if(ran < curio/2){
				cont = 2;
			}
		}
		
		if(cont == -1){
			// With the defaults, e.g. ran 85 is not below 20 and not below 80, so cont becomes 2.
			int ran = CommonUtils.getRandom(0,99);
			if(ran < empty){
				cont = 0;
			} else if(ran >= empty && ran < empty+common){
				cont = 1;
			} else {
				cont = 2;
			}
		}
		
		Object[] re = new Object[2];
		if(cont == 0){
			re[0] = 0;
			re[1] = "您打到了宝箱，打开一看，什么都没有。";
		} else if(cont == 1){
			// 物品类型
			int t = CommonUtils.getRandom(0,5);
			// t comes from 0..5 only, so a box never yields another box or a bomb. The amount is
			// the item score times its multiplier, e.g. a diamond is 100 × 2.
			re[0] = ConstData.ITEMS[t].score * timesParams[t];
			re[1] = "您打到了宝箱，打开一看，是个"+ConstData.ITEMS[t].iname+"，分数+"+re[0]+"。";
		} else {
			// Antique value is 200–800 inclusive, and slot 6 doubles it to 400–1600; the cast
			// unboxes the Integer stored in re[0].
			re[0] = CommonUtils.getRandom(200,800);
			if(useParams[6] == 1){
				re[0] = (Integer)re[0]*2;
			}
			re[1] = "您打到了宝箱，打开一看，运气不错，是个古董，分数+"+re[0]+"。";
		}
		return re;
	}
	
	/**
	 * 获取精灵个数
	 * @param curPoint 当前阶段，从1开始
	 */
	public static int getElfNum(int[] useParams,int curPoint){
		int num = 0;
		// Every stage row tiles 0–100 with [low,high) ranges, so some i always matches and gives
		// 1–3 elves, or 2–4 with slot 5 active.
		int ra = CommonUtils.getRandom(0,99);
		// curPoint starts at 1, hence the -1; values outside 1..10 throw.
		for(int i=0; i<ConstData.ELFNUMPROS[curPoint-1].length; i++){
			if(ra >= ConstData.ELFNUMPROS[curPoint-1][i].low && ra < ConstData.ELFNUMPROS[curPoint-1][i].high){
				num = i+1;
				break;
			}
		}
		if(useParams[5] == 1){
			num ++;
		}
		return num;
	}
	
	
	/**
	 * 获取精灵类型
	 */
	public static int getElfType(int[] useParams){
		if(useParams[3] == 1){
			int ran = CommonUtils.getRandom(0,99);
			// ITEMPRO[5] has weight 5, so this adds an early chance of 5/2 = 2 in 100 to return a
			// diamond before the normal draw.
			if(ran < ConstData.ITEMPRO[5].weight/2) return 5;
		}
		int type = 0;
		int ran = CommonUtils.getRandom(0,99);
		// ITEMPRO's ranges tile 0–100, so each type follows its weight; e.g. ran 82 falls in
		// [80,85) and yields 6, the box.
		for(int i=0; i<ConstData.ITEMPRO.length; i++){
			if(ran >= ConstData.ITEMPRO[i].low && ran < ConstData.ITEMPRO[i].high){
				type = i;
				break;
			}
		}
		return type;
	}
}
