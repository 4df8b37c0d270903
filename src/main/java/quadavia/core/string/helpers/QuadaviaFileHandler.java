/*
 * Reads a whole text file into one string by reading lines with a BufferedReader and gluing them
 * back together with "\n".
 */
package quadavia.core.string.helpers;

import java.io.BufferedReader;
import java.io.FileReader;

public class QuadaviaFileHandler {
    
    public static String readAsString(String f) throws Exception {
        FileReader input = new FileReader(f);
        BufferedReader bufRead = new BufferedReader(input);
        String content = "";
        // The lines are joined with "\n", so "a\nb\nc\n" comes back as "a\nb\nc".
        String line = bufRead.readLine();
        if (line != null) { content += line; }
        while ( line != null ){
            line = bufRead.readLine();
            if (line != null) { content += "\n" + line; }
            
        }

        bufRead.close();
        input.close();
        
        // A file that is empty, or whose only line is empty, yields null instead of an empty
        // string.
        return content.equals("") ? null : content;
    }
}
