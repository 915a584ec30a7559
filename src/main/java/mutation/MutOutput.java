/*
 * Formats and writes the program's progress and results through static methods that MutMain calls
 * in run order: the start banner and parameters, the trio-reading summary, the grid of
 * log-likelihoods, then the elapsed and end times. Most output goes through Utilities.duoPrint to
 * the log writer, while the full likelihood table is written only to a separate writer. The two
 * shared DecimalFormat patterns give every grid row the same number layout.
 */
package mutation;

import blbutil.Const;
import blbutil.Utilities;

import java.io.PrintWriter;
import java.text.DecimalFormat;

/**
 * Class {@code MutOutput} prints output from {@code MutMain} to a log file.
 */
class MutOutput {

    /**
     * Scientific notation with one to three fraction digits, so 1.21E-8 prints as "1.21E-8" and
     * 1E-10 as "1.0E-10"; DFE6 always keeps six fraction digits for log-likelihoods.
     */
    private static final DecimalFormat DFE3 = new DecimalFormat("0.0##E0");
    private static final DecimalFormat DFE6 = new DecimalFormat("0.000000E0");

    private MutOutput() {
        // private constructor prevents instantiation of this class
    }

    static void printStartInfo(MutPar par, PrintWriter out) {
        StringBuilder sb = new StringBuilder(300);
        long maxMem = Runtime.getRuntime().maxMemory();
        sb.append("Program           :  ").append(MutMain.PROGRAM).append(Const.nl);
        sb.append("Author            :  ").append(MutMain.COPYRIGHT).append(Const.nl);
        sb.append("Available memory  :  ");
        // Runtime.maxMemory returns Long.MAX_VALUE when the JVM has no heap limit; otherwise bytes
        // are divided by 1024*1024, so 2147483648 bytes prints as 2048 MB.
        if (maxMem != Long.MAX_VALUE) {
            sb.append(maxMem/(1024*1024)).append(" MB");
        }
        else {
            sb.append("[no limit])");
        }
        sb.append(Const.nl);
        sb.append("Start Time        :  ").append(Utilities.timeStamp());
        sb.append(Const.nl).append(Const.nl);
        sb.append(currentParameters(par));
        sb.append(Const.nl);
        Utilities.duoPrint(out, sb);
    }

    private static String currentParameters(MutPar par) {
        StringBuilder sb = new StringBuilder(150);
        sb.append("Parameters").append(Const.nl);
        // A null map file is appended as the text "null", which matches the case where MutMain
        // runs without a genetic map.
        sb.append("  map             :  ").append(par.map())
                .append(Const.nl);
        sb.append("  out             :  ").append(par.out())
                .append(Const.nl);
        sb.append("  ne              :  ").append(par.ne())
                .append(Const.nl);
        sb.append("  ng1             :  ").append(par.ng1())
                .append(Const.nl);
        sb.append("  ng2             :  ").append(par.ng2())
                .append(Const.nl);
        sb.append("  mu.start        :  ").append(par.mu_start())
                .append(Const.nl);
        sb.append("  mu.end          :  ").append(par.mu_end())
                .append(Const.nl);
        sb.append("  mu.step         :  ").append(par.mu_step())
                .append(Const.nl);
        sb.append("  err.start       :  ").append(par.err_start())
                .append(Const.nl);
        sb.append("  err.end         :  ").append(par.err_end())
                .append(Const.nl);
        sb.append("  err.ratio       :  ").append(par.err_ratio())
                .append(Const.nl);
        sb.append("  nthreads        :  ").append(par.nthreads())
                .append(Const.nl);
        return sb.toString();
    }

    static void printIbdInfo(long startTime, int size,
            PrintWriter log) {
        long elapsedTime = System.nanoTime() - startTime;
        StringBuilder sb = new StringBuilder(300);
        sb.append("Read trio data").append(Const.nl);
        sb.append("Elapsed time      : ");
        sb.append(Utilities.elapsedNanos(elapsedTime)).append(Const.nl);
        sb.append("IBD Trio count    : ").append(size).append(Const.nl);
        Utilities.duoPrint(log, sb);
    }

    /**
     * Rows are written err-major: the outer loop walks err and the inner loop walks mu, so row
     * order matches logL[i][j]. The strict greater-than keeps the earliest grid point on ties, and
     * a -Infinity entry from a zero likelihood loses to any finite one. If logL[0][0] is NaN, no
     * comparison succeeds and the reported best stays at index 0,0.
     */
    static void printResults(double[] err, double[] mu,
            double[][] logL, PrintWriter all, PrintWriter log) {
        StringBuilder sb = new StringBuilder(20*logL.length);
        int bestErrIndex = 0;
        int bestMuIndex = 0;

        appendHeader(sb);
        for (int i=0; i<err.length; ++i) {
            for (int j=0; j<mu.length; ++j) {
                if (logL[i][j]>logL[bestErrIndex][bestMuIndex]) {
                    bestErrIndex = i;
                    bestMuIndex = j;
                }
                appendLine(sb, err[i], mu[j], logL[i][j]);
            }
        }
        // The full table goes only to the .like writer; the buffer is then cleared and reused so
        // the log gets just the single best row under its own header.
        all.print(sb);
        sb.setLength(0);
        sb.append(Const.nl);
        sb.append("max_likelihood_estimate:").append(Const.nl);
        appendHeader(sb);
        appendLine(sb, err[bestErrIndex], mu[bestMuIndex],
                logL[bestErrIndex][bestMuIndex]);
        Utilities.duoPrint(log, sb);
    }

    private static void appendHeader(StringBuilder sb) {
        sb.append("err").append('\t');
        sb.append("mu").append('\t');
        sb.append("log.likelihood").append(Const.nl);
    }

    private static void appendLine(StringBuilder sb, double err, double mu,
            double logL) {
        sb.append(DFE3.format(err)).append('\t');
        sb.append(DFE3.format(mu)).append('\t');
        // Non-finite log-likelihoods such as -Infinity go through format so they print as Java's
        // text form rather than DecimalFormat's symbols.
        sb.append(format(DFE6, logL)).append(Const.nl);
    }

    /**
     * startTime is taken at the top of main, so the reported time covers parsing, reading trios
     * and the whole grid search.
     */
    static void printEndInfo(long startTime, PrintWriter log) {
        long elapsedTime = System.nanoTime() - startTime;
        StringBuilder sb = new StringBuilder(300);
        sb.append(Const.nl);
        sb.append("Elapsed Time      :  ");
        sb.append(Utilities.elapsedNanos(elapsedTime)).append(Const.nl);
        sb.append("End Time          :  ").append(Utilities.timeStamp());
        Utilities.duoPrintln(log, sb);
    }

    private static String format(DecimalFormat df, double value) {
        return (Double.isFinite(value)==false) ? String.valueOf(value)
                : df.format(value);
    }
}
