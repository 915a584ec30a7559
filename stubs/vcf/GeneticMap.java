/*
 * Small stand-in for the vcf package of the blbutil and vcf library, written
 * from the calls that package mutation makes; it holds only the members that
 * are called.
 */
package vcf;

/**
 * A genetic map gives the genetic position of a base position.
 */
public interface GeneticMap {

    /**
     * Returns the genetic position in cM of the base position on the
     * chromosome.
     * @param chrom a chromosome
     * @param pos a base position
     * @return the genetic position in cM
     * @throws IllegalArgumentException if the map has no such chromosome
     */
    double genPos(String chrom, int pos);
}
