package quadavia.core.string.helpers;

public class Declination {
    
    // Picks the word form for a count: form2 for 1, 21, 31..., form3 for 2-4, 22-24...,
    // form1 for everything else (including 11-19).
    public String print(Integer n, String form1, String form2, String form3) {
        // Taking abs before the remainder keeps negative counts in 0..99, so -21 is treated like
        // 21.
        n = Math.abs(n) % 100;
        Integer n1 = n % 10;
        
        if (n > 10 && n < 20) return form1;
        if (n1 > 1 && n1 < 5) return form3;
        if (n1 == 1) return form2;
        
        return form1;        
    }
}
