/*
 * Small stand-in for the vcf package of the blbutil and vcf library, written
 * from the calls that package mutation makes; it holds only the members that
 * are called.
 */
package vcf;

import blbutil.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A genetic map read from a PLINK map file.  Genetic positions are linearly
 * interpolated between the nearest map positions, and linearly extrapolated
 * from the two nearest map positions beyond the map's ends.
 */
public final class PlinkGeneticMap implements GeneticMap {

    private final Map<String, TreeMap<Integer, Double>> chromMaps;

    private PlinkGeneticMap(Map<String, TreeMap<Integer, Double>> chromMaps) {
        this.chromMaps = chromMaps;
    }

    /**
     * Reads a PLINK map file: four white-space delimited fields a line, the
     * chromosome, the marker id, the position in cM and the base position.
     * @param file a PLINK map file
     * @return the genetic map
     * @throws IllegalArgumentException if a line does not have four fields
     * @throws NumberFormatException if a position is not a number
     * @throws UncheckedIOException if an I/O error occurs
     */
    public static PlinkGeneticMap fromPlinkMapFile(File file) {
        Map<String, TreeMap<Integer, Double>> chromMaps = new HashMap<>();
        try {
            for (String line : Files.readAllLines(file.toPath())) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] field = StringUtil.getFields(line, 5);
                if (field.length != 4) {
                    throw new IllegalArgumentException(
                            "ERROR: invalid line in map file: " + line);
                }
                chromMaps.computeIfAbsent(field[0], c -> new TreeMap<>())
                        .put(Integer.valueOf(field[3]),
                                Double.valueOf(field[2]));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new PlinkGeneticMap(chromMaps);
    }

    @Override
    public double genPos(String chrom, int pos) {
        TreeMap<Integer, Double> map = chromMaps.get(chrom);
        if (map == null || map.size() < 2) {
            throw new IllegalArgumentException("ERROR: chromosome " + chrom
                    + " has fewer than two positions in the genetic map");
        }
        Map.Entry<Integer, Double> a = map.floorEntry(pos);
        Map.Entry<Integer, Double> b = map.higherEntry(pos);
        if (a == null) {
            a = map.firstEntry();
            b = map.higherEntry(a.getKey());
        }
        else if (b == null) {
            b = map.lastEntry();
            a = map.lowerEntry(b.getKey());
        }
        double slope = (b.getValue() - a.getValue())
                / ((double) b.getKey() - a.getKey());
        return a.getValue() + slope * ((double) pos - a.getKey());
    }
}
