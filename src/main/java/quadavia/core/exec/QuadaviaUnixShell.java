package quadavia.core.exec;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Runs a command without a shell, as a list of arguments, so no quoting or globbing.
 */
public class QuadaviaUnixShell {

	/**
	 * Waits for the command; a non-zero exit status throws with the command's error output.
	 */
	public static void exec(String... cmd) throws IOException, InterruptedException {
		ProcessBuilder builder = new ProcessBuilder(cmd);
		// Standard output is discarded so it cannot fill its pipe and stall the command.
		builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		Process process = builder.start();
		// The error output is read to its end before waitFor, since a command blocked on a full
		// error pipe would never exit.
		String error = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
		int status = process.waitFor();
		if (status != 0) {
			throw new IOException("Command failed with status " + status + ": " + String.join(" ", cmd) + "\n" + error.trim());
		}
	}
}
