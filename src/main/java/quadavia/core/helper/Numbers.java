/*
 * Rounds Rval to Rpl decimals by scaling by 10^Rpl: (1.26, 1) gives 1.3.
 */
package quadavia.core.helper;

public class Numbers {

	public static float round(float Rval, int Rpl) {
		  float p = (float)Math.pow(10,Rpl);
		  Rval = Rval * p;
		  float tmp = Math.round(Rval);
		  return tmp/p;
	}
	
}
