/*
 * Runs one command by starting su when asRoot is set, or sh otherwise, writing the command and an
 * exit line to the shell's standard input, then closing it. Standard error is drained on a second
 * thread while the calling thread reads standard output. The exit code is then awaited and both
 * outputs are returned in a Result. The process is destroyed on every path, including a thrown
 * exception.
 */
package app.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/** Runs a shell command through sh, or su when root is asked for. */
public class ShellExecutor {

    public static class Result {
        public int code;
        public String successMsg;
        public String errorMsg;

        public Result(int code, String successMsg, String errorMsg) {
            this.code = code;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }

    public static Result execute(String cmd, boolean asRoot) throws IOException, InterruptedException {
        Process process = Runtime.getRuntime().exec(asRoot ? "su" : "sh");
        try {
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.write(cmd.getBytes("UTF-8"));
            // The trailing exit ends the shell after the command, so both output streams reach end
            // of file and readAll can return.
            os.writeBytes("\nexit\n");
            os.flush();
            os.close();
            // standard error is read beside standard output, so neither pipe fills while the other is read
            FutureTask<String> error = new FutureTask<>(() -> readAll(process.getErrorStream()));
            new Thread(error).start();
            String success = readAll(process.getInputStream());
            int code = process.waitFor();
            try {
                return new Result(code, success, error.get());
            } catch (ExecutionException e) {
                throw (IOException) e.getCause();
            }
        } finally {
            process.destroy();
        }
    }

    private static String readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = stream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Trimming drops the final newline, so the output of "echo done" comes back as "done".
        return out.toString("UTF-8").trim();
    }
}
