package mutation;

/**
 * Class {@code ProbTMRCA} calculates the probability of the
 * time to the most recent common ancestor of two chromosomes
 * in a Wright-Fisher model of a populastion with variable
 * effective population size.
 */
public class ProbTMRCA {

    private final double[][] probs;

    /**
     * Constructs a new instance of {@code ProbTMRCA} with
     * the specified values for the maximum generations
     * before the first coalescence and for the maximum generations
     * between the first coalescence and the second coalescence, for
     * the specifed effective population sizes.
     *
     * @param ng1 the maximum generations before the first coalescence
     * @param ng2 the maximum generations between the first coalescence
     * and the second coalescence
     * @param ne effective population sizes
     * @throws IllegalArgumentException if {@code ng1 < 1 || ng2 < 1}
     * @throws IllegalArgumentException if {@code ne.length < ng1 + ng2 + 2}
     * @throws IllegalArgumentException if {@code ne[i] < 0}
     * or {@code (ne[i] is NaN || ne[i] is infinite) }
     * for {@code i > 0 && i < ne.length}
     * @throws NullPointerException if {@code ne == null}
     */
    public ProbTMRCA(int ng1, int ng2, double[] ne) {
        // Generations up to ng1 + ng2 index ne, so ng1 = ng2 = 100 needs at least 202 entries.
        if (ng1<1 || ng2<1 || ne.length<ng1+ng2+2) {
            throw new IllegalArgumentException(String.valueOf(ne.length));
        }
        // Starts at 1 because ne[0] is never read below.
        for (int j=1; j<ne.length; ++j) {
            if (ne[j]<0 || Double.isFinite(ne[j])==false) {
                throw new IllegalArgumentException(String.valueOf(ne[j]));
            }
        }
        // Indexed [g2][g1], and row 0 and column 0 stay 0, so pTMRCA returns 0 when either
        // argument is 0.
        this.probs = new double[ng2+1][ng1+1];
        double pNoCoalescence = 1d;
        for (int g1=1; g1<=ng1; ++g1) {
            // For example, ne[g1] = 5000 gives p1 = 1E-4. pNoCoalescence is the product over
            // earlier generations of (1-p1)(1-2*p1), and term1 applies p1*(1-p1) at g1.
            double p1 = 0.5/ne[g1];
            double term1 = pNoCoalescence*p1*(1-p1);
            pNoCoalescence *= (1-p1)*(1-2d*p1);
            double pNoCoalescence2 = 1d;
            for (int g2=1; g2<=ng2; ++g2) {
                // The second event uses ne[g1+g2], the size g2 generations past g1.
                double p2 = 0.5/ne[g1+g2];
                probs[g2][g1] = term1*pNoCoalescence2*p2;
                // Updated after use, so generation g2 is weighted by the product over 1..g2-1
                // only.
                pNoCoalescence2 *= (1-p2);
            }
        }
    }

    /**
     * Returns the maximum number of generations
     * before the first coalescence event
     * @return the maximum number of generations
     * before the first coalescence event
     */
    public int maxG1() {
        return probs[0].length - 1;
    }

    /**
     * Returns the maximum number of generations between
     * the first coalescence event and the second coalescence
     * event
     * @return the maximum number of generations between
     * the first coalescence event and the second coalescence
     * event
     */
    public int maxG2() {
        return probs.length - 1;
    }

    /**
     * Returns the probability of {@code gen1} generations before the first coalescence
     * and {@code gen2} generations between the first coalescence
     * and the second coalescence.
     *
     * @param gen1 the number of generations before the first coalescence
     * @param gen2 the number of generations between the first coalescence
     * and the second coalescence
     * @return the probability
     * @throws IndexOutOfBoundsException if {@code gen1 < 0 || gen1 > maxG1()}
     * @throws IndexOutOfBoundsException if {@code gen2 < 0 || gen2 > maxG2()}
     */
    public double pTMRCA(int gen1, int gen2) {
        return this.probs[gen2][gen1];
    }
}
