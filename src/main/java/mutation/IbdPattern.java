package mutation;

/**
 * <p>Class {@code IbdPattern} calculates the probability density of the
 * IBD segment lengths of an IBD haplotype trio.  Under pattern {@code p},
 * the two haplotypes other than haplotype {@code p} share an ancestor
 * {@code g1} generations back, and haplotype {@code p} joins them
 * {@code g1 + g2} generations back.
 * </p>
 * <p>
 * Instances of class {@code IbdPattern} are immutable.
 * </p>
 */
public final class IbdPattern {

    /**
     * rate[g] is the crossover rate per cM on the 2g meioses that separate
     * two haplotypes whose common ancestor is g generations back.
     */
    private final double[] rate;

    /**
     * Constructs a new instance of {@code IbdPattern}.
     * @param ng1 the maximum generations before the first coalescence
     * @param ng2 the maximum generations between the first coalescence
     * and the second coalescence
     */
    public IbdPattern(int ng1, int ng2) {
        this.rate = new double[ng1 + ng2 + 1];
        for (int g=1; g<rate.length; ++g) {
            rate[g] = 2.0*g/100.0;
        }
    }

    /**
     * Returns the probability density of the trio's three IBD segment
     * lengths under pattern {@code p}.
     * @param trio an IBD haplotype trio
     * @param p the haplotype that joins the other two last
     * @param g1 the number of generations before the first coalescence
     * @param g2 the number of generations between the first coalescence
     * and the second coalescence
     * @return the probability density of the segment lengths
     * @throws IndexOutOfBoundsException if {@code p < 0 || p > 2}, or if
     * {@code g1 < 0 || g2 < 0 || g1 + g2 > ng1 + ng2}
     * @throws NullPointerException if {@code trio == null}
     */
    public double prob(IbdTrio trio, int p, int g1, int g2) {
        return density(trio.length(p), g1)
                * density(trio.length((p+1) % 3), g1 + g2)
                * density(trio.length((p+2) % 3), g1 + g2);
    }

    /*
     * The density of the cM length x of an IBD segment that covers a point,
     * with the first crossover on each side of the point ending it.
     */
    private double density(double x, int g) {
        double r = rate[g];
        return r*r*x*Math.exp(-r*x);
    }
}
