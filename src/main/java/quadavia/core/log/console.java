package quadavia.core.log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utility create directories and write log in to files
 */
public class console {
	/**
	 * Pass text to Log.info
	 * @param text
	 */
	public static void log(Object text){
		Log.info(text);
	}
	
	/**
	 * Print text in stdout and file ../{logtype}/{date}
	 * @param logtype
	 * @param text
	 */
	public static void log(String logtype, Object text){
		
		// Exceptions are turned into their full stack trace text so that the file holds the trace.
		if (text instanceof Exception)
		{
			// Print stack trace to string
			// TODO Check on other console colections
			Exception e = (Exception) text;
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			text = sw.toString();
		}
			
		
		// Relative to the working directory, so logs go to its parent folder, one folder per
		// logtype and one file per day.
		String log_folder = "../";
		try {			
			
			//create default folder
			File dir = new File(log_folder);
			if (!dir.exists()) dir.mkdir();
			
			//create folder for type files
			File namedir = new File(log_folder+logtype);
			if (!namedir.exists()) namedir.mkdir();
			
			String stringdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			String f = log_folder+logtype+"/" +stringdate; 
			File logfile = new File(f);
			if (!logfile.exists()) logfile.createNewFile();
			
			String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
			
			// Opened in append mode, so every call adds one line prefixed with HH:mm:ss.
			PrintWriter pw = new PrintWriter(new FileWriter(f,true));
			System.out.println("File log: \t"+logtype+"\t"+time+"\t"+text);
			pw.println(time+"\t"+text);
			pw.close();
			
		} catch (Exception e) {
			// A logging failure is printed and swallowed, never thrown to the caller.
			e.printStackTrace();
		}
	}
}
