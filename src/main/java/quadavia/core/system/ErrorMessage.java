/*
 * Turns an exception into a complete HTML error page with inline CSS, a title line and the full
 * stack trace. getHtml picks a title from the cause's message, then the exception's own message,
 * then a fixed fallback, and passes the title and trace through escapeHtml before inserting them.
 */
package quadavia.core.system;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class ErrorMessage {
    
    static public String getHtml (Exception e) {
        Writer writer = new StringWriter();
        PrintWriter print_writer = new PrintWriter(writer);
        // The trace is captured into the StringWriter, so it includes any chained "Caused by"
        // sections.
        e.printStackTrace(print_writer);
        String trace_text = writer.toString();
        
        String error_title = "Unknown Problem";

        // When a cause exists its message wins even if it is null, so the fallback title is then
        // not used and the page shows "null".
        if (e.getCause() != null) {
            error_title = e.getCause().getMessage();
        } else if (e.getMessage() != null) {
            error_title = e.getMessage();
        }

        // The same escaped title fills both the browser title and the error_title bar below.
        String html = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><head><title>" + escapeHtml(error_title) + "</title></head><body>\n";
        html += "<style>\n";
        html += "\tbody { font: Tahoma; font-size:12px; padding:none;  margin:0; background-color:#f5f5f5;}\n";
        html += "\t.top { padding:10px;font-size:16px; background-color:#716565; color:white;	}\n";
        html += "\t.head {	background-color:#4d4d4d; color:white; padding:10px; font-size:20px; }\n";
        html += "\t.line { height:4px;	background-color:orange;	}\n";
        html += "\t.error_title {	padding:5px;font-size:12px;	color:white;background-color:#2f2f2f;}\n";
        html += "\t.error {margin:0; padding:10px; display:block}\n";
        html += "\t.bottom {background-color:#2f2f2f; color:white; padding:3px; text-align:center; font-size:10px; margin-top:20px;}\n";
        html += "\t.info {	 border:1px dotted gray; padding:5px; color:gray; font-size:11px;}\n";
        html += " 	.show_details {margin:10px; }\n";
        html += " 	.show_details a {text-decoration:none; color:#444444; border-bottom:1px dotted gray}\n";
        html += "	.footer {position:fixed; bottom:0; width:100%}\n";
        html += "</style>\n";
        html += "<div class=\"head\"><span style=\"color:orange;font-size:30px;\">J</span>cube Server Error</div>\n";
        html += "<div class=\"line\"></div>\n";
        html += "<div class=\"error_title\">" + escapeHtml(error_title) + "</div>\n";
        html += "<div class=\"info\">To change error page to whatever you like, set another chain filter</div>\n\n";
        // Escaping keeps text like "List<String>" in the trace from being read as markup inside
        // the pre block.
        html += "<pre id=\"error\" class=\"error\">\n" +  escapeHtml(trace_text) + "</pre>		\n";
        // The footer stays pinned to the bottom of the window through the fixed-position footer
        // class.
        html += "<div class=\"footer\">\n";
        html += "<div class=\"bottom\">Quadavia &copy 2011</div>\n";
        html += "<div class=\"line\"></div>\n";
        html += "</div>\n";
        html += "</body></html>";
        
        return html;
    }
    
    // escapes text for embedding into the page; null becomes "null"
    static private String escapeHtml (String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
