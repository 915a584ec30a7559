package mutation;

import blbutil.Const;
import blbutil.Validate;

import java.io.File;
import java.util.Map;

/**
 * <p>Class {@code MutPar} encapsulates data parameters for
 * the program {@code mutation}.
 * </p>
 * <p>
 * Instances of class {@code MutPar} are immutable.
 * </p>
 *
 */
public final class MutPar {

    /**
     * Fixed at 0.95, with no command-line key.
     */
    private final double conf = 0.95;
    private final File map;
    private final String out;

    private final double mincm;
    private final double trimcm;

    private final File ne;

    private final int ng1;
    private final int ng2;
    private final double mu_start;
    private final double mu_end;
    private final double mu_step;
    private final double err_start;
    private final double err_ratio;
    private final double err_end;

    private final int nthreads;

    private static final double DEF_MINCM = 4.0;
    private static final double DEF_TRIMCM = 0.2f;
    private static final int DEF_NG1 = 100;
    private static final int DEF_NG2 = 100;
    private static final double DEF_MU_START = 1.21E-8;
    private static final double DEF_MU_END = 1.29E-8;
    private static final double DEF_MU_STEP = 1E-10;
    /**
     * With this default, MutMain's error grid is the single value 0.
     */
    private static final double DEF_ERR_START = 0.0;
    private static final double DEF_ERR_END = 1E-7;
    private static final double DEF_ERR_RATIO = 10.0;
    private static final int DEF_NTHREADS = 1;

    /**
     * Constructs a new {@code MutPar} instance from the
     * specified array of arguments.
     *
     * @param args an array of {@code String}s of the form "key=value"
     *
     * @throws IllegalArgumentException if {@code map == null}
     * @throws IllegalArgumentException if {@code ne == null}
     * @throws IllegalArgumentException if {@code out == null}
     * @throws IllegalArgumentException if {@code mincm <= 0.0}
     * @throws IllegalArgumentException if {@code trimcm < 0.0}
     * @throws IllegalArgumentException if {@code ng1 <= 0}
     * @throws IllegalArgumentException if {@code ng2 <= 0}
     * @throws IllegalArgumentException if
     * {@code mu.start < 0.0 || mu.start > 1.0}
     * @throws IllegalArgumentException if
     * {@code mu.end < mu.start || mu.end > 1.0}
     * @throws IllegalArgumentException if {@code mu.step} is non-positive
     * @throws IllegalArgumentException if
     * {@code err.start < 0 || err.start > 1}
     * @throws IllegalArgumentException if {@code err.end > 1}
     * @throws IllegalArgumentException if {@code err.end < err.start }
     * @throws IllegalArgumentException if {@code err.ratio <= 1}
     * @throws IllegalArgumentException if {@code nthreads < 1}
     * @throws IllegalArgumentException if {@code args} includes any key
     * that is not defined above
     * @throws NullPointerException if {@code args == null}
     */
    public MutPar(String[] args) {
        // Keys not read below are rejected at the end by confirmEmptyMap, as the constructor
        // contract states.
        Map<String, String> argsMap = Validate.argsToMap(args, '=');
        this.map = Validate.getFile(
                Validate.stringArg("map", argsMap, true, null, null));
        this.ne = Validate.getFile(
                Validate.stringArg("ne", argsMap, true, null, null));
        this.out = Validate.stringArg("out", argsMap, true, null, null);

        // Double.MIN_VALUE is the smallest positive double, so mincm must be strictly positive.
        this.mincm = Validate.doubleArg("mincm", argsMap, false,
                DEF_MINCM, Double.MIN_VALUE, Double.MAX_VALUE);
        this.trimcm = Validate.doubleArg("trimcm", argsMap, false,
                DEF_TRIMCM, 0.0, Double.MAX_VALUE);
        this.ng1 = Validate.intArg("ng1", argsMap, false,
                DEF_NG1, 1, Integer.MAX_VALUE);
        this.ng2 = Validate.intArg("ng2", argsMap, false,
                DEF_NG2, 1, Integer.MAX_VALUE);
        this.mu_start = Validate.doubleArg("mu.start", argsMap, false,
                DEF_MU_START, 0.0, 1.0);
        this.mu_end = Validate.doubleArg("mu.end", argsMap, false,
                DEF_MU_END, 0.0, 1.0);
        // The same lower bound makes the step strictly positive, which keeps the grid size in
        // MutMain finite.
        this.mu_step = Validate.doubleArg("mu.step", argsMap, false,
                DEF_MU_STEP, Double.MIN_VALUE, 1.0);
        this.err_start = Validate.doubleArg("err.start", argsMap, false,
                DEF_ERR_START, 0.0, 1.0);
        this.err_end = Validate.doubleArg("err.end", argsMap, false,
                DEF_ERR_END, 0.0, 1.0);
        // The nextUp(1.0) lower bound makes the ratio strictly > 1, so log(err.ratio) in MutMain's
        // error grid is positive.
        this.err_ratio = Validate.doubleArg("err.ratio", argsMap, false,
                DEF_ERR_RATIO, Math.nextUp(1.0), Double.MAX_VALUE);
        // Integer.MAX_VALUE marks "not given", and modNthreads replaces it with the processor
        // count. An explicit nthreads=2147483647 is treated the same way.
        int dfltNthreads = Integer.MAX_VALUE;
        this.nthreads = modNthreads(Validate.intArg("nthreads", argsMap, false,
                dfltNthreads, 1, Integer.MAX_VALUE));

        // The per-key bounds cannot relate two keys, so ordering is checked here. Equal values are
        // allowed and give a one-point grid.
        if (mu_start > mu_end) {
            throw new IllegalArgumentException("ERROR: mu.start > mu.end");
        }
        // Equal values are allowed, and so is err.start = 0 with any err.end.
        if (err_start > err_end) {
            throw new IllegalArgumentException("ERROR: err.start > err.end");
        }

        Validate.confirmEmptyMap(argsMap);
    }

    /**
     * Printed by MutMain when no arguments are given.
     */
    public static String usage() {
        StringBuilder sb = new StringBuilder(1000);
        String nl = Const.nl;
        sb.append("Program: ").append(MutMain.PROGRAM).append(nl);
        sb.append(MutMain.COPYRIGHT).append(nl).append(nl);
        sb.append("usage: cat [ibd] | java -jar ");
        sb.append(MutMain.PROGRAM).append(" [args]").append(nl).append(nl);
        sb.append("where: ").append(nl);
        sb.append("  [ibd]  = a space-separated list of trio-mutation files");
        sb.append(nl);
        sb.append("  [args] = a space-separated list of ");
        sb.append("algorithm parameters").append(nl).append(nl);
        sb.append("Algorithm Parameters: ").append(nl);
        sb.append("  map=<PLINK-format genetic map with cM distances> ");
        sb.append(" (required)").append(nl);
        sb.append("  ne=<IBDNe .ne output file>                       ");
        sb.append(" (required)").append(nl);
        sb.append("  out=<output file prefix>                         ");
        sb.append(" (required)").append(nl);
        sb.append("  ng1=<max generations to first coalescence>       ");
        sb.append(" (default=").append(DEF_NG1).append(")").append(nl);
        sb.append("  ng2=<max generations from 1st to 2nd coalescence>");
        sb.append(" (default=").append(DEF_NG2).append(")").append(nl);
        sb.append("  mu.start=<min mutation rate>                     ");
        sb.append(" (default=").append(DEF_MU_START).append(")").append(nl);
        sb.append("  mu.end=<max mutation rate>                       ");
        sb.append(" (default=").append(DEF_MU_END).append(")").append(nl);
        sb.append("  mu.step=<step for grid search>                   ");
        sb.append(" (default=").append(DEF_MU_STEP).append(")").append(nl);
        sb.append("  err.start=<min error rate>                       ");
        sb.append(" (default=").append(DEF_ERR_START).append(")").append(nl);
        sb.append("  err.end=<max error rate>                         ");
        sb.append(" (default=").append(DEF_ERR_END).append(")").append(nl);
        sb.append("  err.ratio=<ratio >1 for logorithmic grid search> ");
        sb.append(" (default=").append(DEF_ERR_RATIO).append(")").append(nl);
        sb.append("  nthreads=<number of threads>                     ");
        sb.append(" (default: machine-dependent)").append(nl);
        return sb.toString();
    }

    private static int modNthreads(int nthreads) {
        if (nthreads == Integer.MAX_VALUE) {
            return Runtime.getRuntime().availableProcessors();
        }
        else {
            return nthreads;
        }
    }

    /** Returns the PLINK-format genetic map file
     * @return the PLINK-format genetic map file
     */
    public File map() {
        return map;
    }

    /**
     * Returns the output file stem.  A log file named
     * {@code out()+".log"} will be generated.
     * @return the output file stem
     */
    public String out() {
        // Also the stem of the ".like" grid file written by MutMain.
        return out;
    }

    /**
     * Returns the {@code mincm} parameter
     * @return the {@code mincm} parameter
     */
    public double mincm() {
        return mincm;
    }

    /**
     * Returns the {@code trimcm} parameter
     * @return the {@code trimcm} parameter
     */
    public double trimcm() {
        return trimcm;
    }

    /**
     * Returns the effective population size data file
     * @return the effective population size data file
     */
    public File ne() {
        return ne;
    }

    /**
     * Returns the maximum generations to first coalescence
     * parameter.
     * @return the maximum generations to first coalescence
     * parameter
     */
    public int ng1() {
        return ng1;
    }

    /**
     * Returns the maximum generations from first to second
     * coalescence parameter.
     * @return the maximum generations from first to second
     * coalescence parameter
     */
    public int ng2() {
        return ng2;
    }

    /**
     * Returns the minimum mutation rate.
     * @return the minimum mutation rate
     */
    public double mu_start() {
        return mu_start;
    }

    /**
     * Returns the maximum mutation rate.
     * @return the maximum mutation rate
     */
    public double mu_end() {
        return mu_end;
    }

    /**
     * Returns the grid-search step size.
     * @return the grid-search step size
     */
    public double mu_step() {
        return mu_step;
    }

    /**
     * Returns the minimum error rate.
     * @return the minimum error rate
     */
    public double err_start() {
        return err_start;
    }

    /**
     * Returns the multiplicative factor for the
     * logorithmic grid search.
     * @return the multiplicative factor for the
     * logorithmic grid search
     */
    public double err_ratio() {
        return err_ratio;
    }

    /**
     * Returns the number of threads to use for execution
     * @return the number of threads to use for execution
     */
    public int nthreads() {
        return nthreads;
    }

    /**
     * @return the maximum error rate
     */
    public double err_end() {
        return err_end;
    }

    /**
     * @return the conf
     */
    public double conf() {
        return conf;
    }
}
