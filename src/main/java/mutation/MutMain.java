package mutation;

import blbutil.FileIt;
import blbutil.FileUtil;
import blbutil.InputIt;
import blbutil.StringUtil;
import blbutil.Utilities;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import vcf.GeneticMap;
import vcf.PlinkGeneticMap;

/**
 *
 * The class {@code MutMain} estimates the mutation rate and the error
 * rate from IBD haplotype trios read from standard input.  The
 * log-likelihood is computed for each point of a grid of mutation rates
 * and error rates, and the grid point with maximum likelihood is reported.
 * <p>
 * To run this program using the command-line interface, type
 * {@code java -jar mutation.09Mar17.304.jar}
 *
 */
public class MutMain {

    /** Program name */
    public static final String PROGRAM = "mutation.09Mar17.304.jar";
    /** Copyright notice. */
    public static final String COPYRIGHT = "Copyright (C) 2016 Jane Doe";

    private final MutPar par;
    private final int nG1;
    private final int nG2;
    private final double[] ne;

    /**
     * A {@code ProbTMRCA} object calculates the probability of the time to the
     * most recent common ancestor for two chromosomes in a Wright-Fisher model
     * of a populastion with variable effective population size.
     */
    private final ProbTMRCA probTMRCA;

    /**
     * The pattern of IBD relationships amom the first, second,
     * and third haplotypes in an IBD haplotype trio.
     */
    private final IbdPattern ibdPattern;

    /**
     * Entry point for the {@code MutMain} program.
     * @param args the program arguments
     */
    public static void main(String[] args) {
        // Set before MutOutput is first used, so that its DecimalFormat fields use "." as the
        // decimal separator whatever the host locale.
        Locale.setDefault(Locale.US);
        if (args.length==0) {
            Utilities.exit(MutPar.usage());
        }
        long startTime = System.nanoTime();
        MutPar par = new MutPar(args);
        // The common ForkJoinPool reads this property only when it is first created, so this must
        // run before the parallel stream in run().
        System.setProperty(
                "java.util.concurrent.ForkJoinPool.common.parallelism",
                String.valueOf(par.nthreads()));
        // The log file is named out + ".log". Try-with-resources closes it even if reading or the
        // grid search throws.
        try (PrintWriter log = FileUtil.printWriter(new File(par.out() + ".log"))) {
            MutOutput.printStartInfo(par, log);
            MutMain mutMain = new MutMain(par, log);
            GeneticMap map = map(par);
            mutMain.run(readTrioData(InputIt.fromStdIn(), map, log), log);
            MutOutput.printEndInfo(startTime, log);
        }
    }

    /**
     * Returns null when no map file is set, and that null is passed on to IbdMutationTrio.parse.
     */
    private static GeneticMap map(MutPar par) {
        if (par.map()==null) {
            return null;
        }
        else {
            return PlinkGeneticMap.fromPlinkMapFile(par.map());
        }
    }

    /**
     * Instantiates a {@code MutMain} object with the
     * specified parameters.
     * @param par the data parameters
     * @param log the log file print writer
     * @throws NullPointerException if {@code par==null}
     */
    public MutMain(MutPar par, PrintWriter log) {
        this.par = par;
        this.nG1 = par.ng1();
        this.nG2 = par.ng2();
        // Built first because ProbTMRCA requires ne.length >= ng1 + ng2 + 2.
        this.ne = ne(par.ne(), par.ng1(), par.ng2());
        this.probTMRCA = new ProbTMRCA(par.ng1(), par.ng2(), this.ne);
        this.ibdPattern = new IbdPattern(par.ng1(), par.ng2());
    }

    /**
     * Fills logL[errIndex][muIndex], err rows by mu columns. Each cell is the sum of per-trio
     * log-likelihoods. With no trios, every cell is 0.
     */
    private void run(IbdMutationTrio[] trioData, PrintWriter log) {
        double[] mu = mu(par.mu_start(), par.mu_end(), par.mu_step());
        double[] err = err(par.err_start(), par.err_end(), par.err_ratio());
        double[][] logL = new double[err.length][mu.length];

        for (int i = 0; i < err.length; ++i) {
            for (int j = 0; j < mu.length; ++j) {
                // Copied into effectively final locals so the lambda can capture them.
                double errVal = err[i];
                double muVal = mu[j];
                logL[i][j] = Arrays.stream(trioData).parallel().mapToDouble(
                        x -> logLikelihood(errVal, muVal, x)).sum();
            }
        }
        try (PrintWriter pw = FileUtil.printWriter(new File(par.out() + ".like"))) {
            MutOutput.printResults(err, mu, logL, pw, log);
        }
    }

    /**
     * Sums, over the three patterns p and over g1 in 1..nG1 and g2 in 1..nG2, P(mutation counts |
     * p, g2) * P(IBD pattern | p, g1, g2) * P(g1, g2). If that sum is 0, the result is -Infinity.
     */
    private double logLikelihood(double err, double mu,
            IbdMutationTrio mTrio) {
        double sum = 0.0;
        IbdTrio ibdTrio = mTrio.trio();
        for (int p=0; p<3; ++p) {
            for (int g2=1; g2<=nG2; ++g2) {
                // Depends only on g2, not g1, so it is computed outside the g1 loop.
                double pMutPattern = pMutPattern(mTrio, g2, mu, err, p);
                for (int g1=1; g1<=nG1; ++g1) {
                    double pIbd = ibdPattern.prob(ibdTrio, p, g1, g2);
                    double pTmrca = probTMRCA.pTMRCA(g1, g2);
                    sum += pMutPattern*pIbd*pTmrca;
                }
            }
        }
        return Math.log(sum);
    }

    /**
     * Reads a gzip file with a "GEN NE" header. Non-empty lines must have GEN equal to 0, 1, 2,
     * ... with no gaps. At most ng1 + ng2 + 2 values are read and later lines are ignored. Missing
     * trailing generations repeat the last value read. With ng1 = ng2 = 100 the array has 202
     * entries; if the file stops at GEN 49, entries 50..201 all equal ne[49].
     */
    private static double[] ne(File neFile, int ng1, int ng2) {
        double[] ne = new double[ng1 + ng2 + 2];
        int index = 0;
        FileIt<String> fIt = InputIt.fromGzipFile(neFile);
        readNeHeader(fIt);
        while (fIt.hasNext() && index<ne.length) {
            String line = fIt.next().trim();
            if (line.length()>0) {
                String[] field = StringUtil.getFields(line, 3);
                if (field.length<2) {
                    String err = "ERROR: invalid line in nefile: " + line;
                    throw new IllegalArgumentException(err);
                }
                int gen = Integer.parseInt(field[0]);
                double val = Double.parseDouble(field[1]);
                // The generation must equal its position, so a skipped, repeated or out-of-order
                // generation is rejected. A negative or non-finite size is rejected too.
                if (gen!=index || !Double.isFinite(val) || val<0d) {
                    String err = "ERROR: invalid line in nefile: " + line;
                    throw new IllegalArgumentException(err);
                }
                ne[index++] = val;
            }
        }
        if (index==0) {
            String err = "ERROR: missing data lines in .ne file";
            throw new IllegalArgumentException(err);
        }
        double val = ne[index-1];
        while (index<ne.length) {
            ne[index++] = val;
        }
        return ne;
    }

    /**
     * A file with no lines passes this method, and ne() then reports the missing data lines. A
     * file with only the header line throws here.
     */
    private static void readNeHeader(FileIt<String> fIt) {
        // expected header: GEN NE
        if (fIt.hasNext()) {
            String line = fIt.next();
            String[] field = StringUtil.getFields(line, 3);
            if (field.length<2 || !field[0].equals("GEN") || !field[1].equals("NE")) {
                String err = "ERROR: incorrect header line in nefile: " + line;
                throw new IllegalArgumentException(err);
            }
            if (!fIt.hasNext()) {
                String err = "ERROR: .ne file is empty";
                throw new IllegalArgumentException(err);
            }
        }
    }

    /**
     * n = 1 + ceil((end - start) / step), so the last point can pass mu_end. For example, start 0,
     * end 1, step 0.3 gives 0, 0.3, 0.6, 0.9, 1.2. Equal start and end give one point. Each point
     * is start + i*step, so no error accumulates.
     */
    private static double[] mu(double mu_start, double mu_end, double mu_step) {
        int n = 1 + (int) Math.ceil((mu_end-mu_start)/mu_step);
        double[] mu = new double[n];
        for (int i=0; i<mu.length; ++i) {
            mu[i] = mu_start + i*mu_step;
        }
        return mu;
    }

    /**
     * A zero start gives the single point 0 whatever err_end is, since a geometric grid cannot
     * start at 0. Otherwise n = 1 + floor(log(end/start) / log(ratio) + 1E-9), where the small
     * tolerance keeps the end point when rounding puts the quotient just below an integer. For
     * example, 1E-9 to 1E-7 with ratio 10 gives 1E-9, 1E-8, 1E-7, up to rounding. MutPar keeps
     * ratio > 1, so the divisor is positive.
     */
    private static double[] err(double err_start, double err_end, double err_ratio) {
        if (err_start==0.0) {
            return new double[] {err_start};
        }
        double nDouble = Math.log(err_end/err_start)/Math.log(err_ratio);
        double[] err = new double[1 + (int) Math.floor(nDouble + 1E-9)];
        err[0] = err_start;
        for (int i=1; i<err.length; ++i) {
            err[i] = err[i-1]*err_ratio;
        }
        return err;
    }

    /**
     * Segment p has Poisson rate (mu*g2 + err) * length. The other two segments, reached by
     * (p+1)%3 and (p+2)%3, have rate err * length. For example, mu = 1.25E-8, g2 = 10, err = 0 and
     * length 1E6 give lambda = 0.125.
     */
    private static double pMutPattern(IbdMutationTrio mTrio,
            int g2, double mu, double errRate, int p) {
        double lambda_mu = (mu*g2 + errRate);
        lambda_mu *= mTrio.mutLength(p);
        double pr1 = poisson(lambda_mu, mTrio.mutCnt(p));

        double lambda_err = errRate*mTrio.mutLength((p+1) % 3);
        double pr2 = poisson(lambda_err, mTrio.mutCnt((p+1) % 3));

        double lambda_err2 = errRate*mTrio.mutLength((p+2) % 3);
        double pr3 = poisson(lambda_err2, mTrio.mutCnt((p+2) % 3));
        return pr1*pr2*pr3;
    }

    /**
     * With a zero rate, all probability lies at n = 0.
     */
    private static double poisson(double lambda, int n) {
        if (lambda==0.0) {
            return (n==0) ? 1.0 : 0.0;
        }
        return Math.exp(-lambda)*Math.pow(lambda, n)/(factorial(n));
    }

    /**
     * Recursion depth is n. The result is Infinity for n > 170.
     */
    private static double factorial(int n) {
        return (n>=2) ? n*factorial(n-1) : 1.0;
    }

    /**
     * Each trio is 7 non-empty lines, and blank lines are skipped even inside a trio. Leftover
     * lines fewer than 7 raise an error listing them. Empty input gives an empty array.
     */
    private static IbdMutationTrio[] readTrioData(FileIt<String> fIt,
            GeneticMap geneticMap, PrintWriter log) {
        long startTime = System.nanoTime();
        List<IbdMutationTrio> ibdMutList = new ArrayList<>(100);
        String[] record = new String[7];
        while (fIt.hasNext()) {
            int j = 0;
            while (j<record.length && fIt.hasNext()) {
                String line = fIt.next().trim();
                if (line.length()>0) {
                    record[j++] = line;
                }
            }
            if (j == record.length) {
                ibdMutList.add(IbdMutationTrio.parse(record, geneticMap));
            }
            else if (j>0) {
                String err = "Incomplete trio data: "
                        + Arrays.toString(Arrays.copyOf(record, j));
                throw new IllegalArgumentException(err);
            }
        }
        MutOutput.printIbdInfo(startTime, ibdMutList.size(), log);
        return ibdMutList.toArray(new IbdMutationTrio[0]);
    }
}
