/*
 * Runs the school server in a separate JVM for one test class. before builds its class path and
 * launches it with a fresh SMS log file and an optional data file. It then blocks until the server
 * prints READY; after stops it. smsCode reads that log to pick up the codes the server sent.
 */
package com.dalrivo.pad;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;

/** Starts the stand-in school server as its own process for a test class (fresh data), and stops it after. */
public class SchoolServerRule extends ExternalResource {

	private final String dataFile;
	private Process process;
	private File smsLog;

	public SchoolServerRule() {
		this(null);
	}

	/** dataFile: a variant of the server's data file, or null for the one it ships */
	public SchoolServerRule(String dataFile) {
		this.dataFile = dataFile;
	}

	@Override
	protected void before() throws Throwable {
		StringBuilder cp = new StringBuilder();
		for (String entry : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator)) {
			// Only the server's own entries and the org.json library are passed on, picked out by
			// substrings of their paths.
			if (entry.contains("school-server") || entry.contains("stubs/server") || entry.contains("/org/json/json/")) {
				cp.append(entry).append(File.pathSeparator);
			}
		}
		smsLog = File.createTempFile("sms", ".log");
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("-cp");
		cmd.add(cp.toString());
		cmd.add("standin.server.SchoolServer");
		cmd.add("--sms-log");
		cmd.add(smsLog.getPath());
		if (dataFile != null) {
			cmd.add("--data");
			cmd.add(dataFile);
		}
		// Errors are merged into the output, so a failed start prints its reason and the READY
		// scan sees it.
		process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		String line;
		while ((line = out.readLine()) != null && !line.equals("READY")) {
			System.out.println("[server] " + line);
		}
		// A null line means the output ended before READY, that is, the server exited.
		if (line == null) {
			throw new IllegalStateException("the stand-in server did not start");
		}
		// Keeps reading after READY so the server never blocks on a full output pipe; it runs as a
		// daemon so it does not keep the JVM alive.
		Thread drain = new Thread(() -> {
			try {
				for (String l; (l = out.readLine()) != null;) {
					System.out.println("[server] " + l);
				}
			} catch (Exception e) {
				// the server has stopped
			}
		});
		drain.setDaemon(true);
		drain.start();
	}

	@Override
	protected void after() {
		process.destroy();
		try {
			process.waitFor();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** the last code the server's SMS gateway log shows for this mobile, as a person would read it */
	public String smsCode(String mobile) throws Exception {
		String code = null;
		for (String line : Files.readAllLines(smsLog.toPath(), StandardCharsets.UTF_8)) {
			// Lines are split on whitespace and read as SMS, mobile, code; later matches overwrite
			// earlier ones, so the newest code wins and null means none was sent.
			String[] f = line.trim().split("\\s+");
			if (f.length >= 3 && f[0].equals("SMS") && f[1].equals(mobile)) {
				code = f[2];
			}
		}
		return code;
	}
}
