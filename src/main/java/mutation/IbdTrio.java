package mutation;

/**
 * <p>Class {@code IbdTrio} stores the lengths in cM of the three IBD
 * segments of an IBD haplotype trio.  Segment {@code p} is the IBD segment
 * shared by the two haplotypes other than haplotype {@code p}.
 * </p>
 * <p>
 * Instances of class {@code IbdTrio} are immutable.
 * </p>
 */
public final class IbdTrio {

    private final double[] lengths;

    /**
     * Constructs a new {@code IbdTrio} instance.
     * @param lengths the lengths in cM of segments 0, 1 and 2
     * @throws NullPointerException if {@code lengths == null}
     */
    public IbdTrio(double[] lengths) {
        this.lengths = lengths.clone();
    }

    /**
     * Returns the length in cM of the IBD segment shared by the two
     * haplotypes other than haplotype {@code p}.
     * @param p a haplotype index
     * @return the length in cM of segment {@code p}
     * @throws IndexOutOfBoundsException if {@code p < 0 || p > 2}
     */
    public double length(int p) {
        return lengths[p];
    }
}
