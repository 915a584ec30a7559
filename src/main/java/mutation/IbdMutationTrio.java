package mutation;

import blbutil.StringUtil;
import vcf.GeneticMap;

/**
 * <p>Class {@code IbdMutationTrio} stores an IBD haplotype trio and, for
 * each haplotype {@code p}, the number of sites in an interval at which the
 * two other haplotypes carry the same derived allele and haplotype {@code p}
 * does not.
 * </p>
 * <p>
 * Instances of class {@code IbdMutationTrio} are immutable.
 * </p>
 */
public final class IbdMutationTrio {

    private final IbdTrio trio;
    private final int[] mutCnt;
    private final int[] mutLength;

    private IbdMutationTrio(IbdTrio trio, int[] mutCnt, int[] mutLength) {
        this.trio = trio;
        this.mutCnt = mutCnt;
        this.mutLength = mutLength;
    }

    /**
     * Returns the trio described by a seven-line record: {@code CHROM HAP0
     * HAP1 HAP2}; then, for p = 0, 1, 2, {@code START END} of the IBD segment
     * shared by the two haplotypes other than haplotype p; then, for
     * p = 0, 1, 2, {@code START END COUNT}, an interval and its count of
     * sites with the derived allele on the two haplotypes other than p.
     * @param record the seven lines of the record
     * @param map the genetic map that gives segment lengths in cM
     * @return the trio
     * @throws IllegalArgumentException if a line has the wrong number of
     * fields
     * @throws NumberFormatException if a position or count is not an integer
     * @throws IndexOutOfBoundsException if {@code record.length < 7}
     * @throws NullPointerException if {@code record == null || map == null}
     */
    public static IbdMutationTrio parse(String[] record, GeneticMap map) {
        String chrom = fields(record[0], 4)[0];
        double[] lengths = new double[3];
        int[] mutCnt = new int[3];
        int[] mutLength = new int[3];
        for (int p=0; p<3; ++p) {
            String[] seg = fields(record[1+p], 2);
            lengths[p] = map.genPos(chrom, Integer.parseInt(seg[1]))
                    - map.genPos(chrom, Integer.parseInt(seg[0]));
            String[] mut = fields(record[4+p], 3);
            mutLength[p] = Integer.parseInt(mut[1])
                    - Integer.parseInt(mut[0]) + 1;
            mutCnt[p] = Integer.parseInt(mut[2]);
        }
        return new IbdMutationTrio(new IbdTrio(lengths), mutCnt, mutLength);
    }

    private static String[] fields(String line, int nFields) {
        String[] field = StringUtil.getFields(line, nFields + 1);
        if (field.length != nFields) {
            String err = "ERROR: invalid line in trio data: " + line;
            throw new IllegalArgumentException(err);
        }
        return field;
    }

    /**
     * Returns the IBD segment lengths of the trio.
     * @return the IBD segment lengths of the trio
     */
    public IbdTrio trio() {
        return trio;
    }

    /**
     * Returns the number of sites at which the two haplotypes other than
     * haplotype {@code p} carry the same derived allele and haplotype
     * {@code p} does not.
     * @param p a haplotype index
     * @return the number of such sites
     * @throws IndexOutOfBoundsException if {@code p < 0 || p > 2}
     */
    public int mutCnt(int p) {
        return mutCnt[p];
    }

    /**
     * Returns the length in base positions of the interval in which
     * {@code mutCnt(p)} sites were counted.
     * @param p a haplotype index
     * @return the length in base positions of the interval
     * @throws IndexOutOfBoundsException if {@code p < 0 || p > 2}
     */
    public int mutLength(int p) {
        return mutLength[p];
    }
}
