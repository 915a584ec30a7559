package mutation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MutMainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String map;
    private String ne;

    @Before
    public void writeInputs() throws IOException {
        map = write("genetic.map", "1 m1 0.0 1\n1 m2 100.0 100000000\n");
        ne = writeNe("GEN NE\n0 10000\n1 10000\n");
    }

    private String write(String name, String text) throws IOException {
        File f = tmp.newFile(name);
        Files.writeString(f.toPath(), text);
        return f.getPath();
    }

    private String writeNe(String text) throws IOException {
        File f = tmp.newFile();
        try (OutputStream os = new GZIPOutputStream(
                Files.newOutputStream(f.toPath()))) {
            os.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return f.getPath();
    }

    /* Trios whose segment 0 is 10 cM long and holds cnt derived-allele sites. */
    private static String trios(int cnt) {
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<3; ++i) {
            sb.append("1 a").append(i).append(" b").append(i).append(" c")
                    .append(i).append('\n')
                    .append("1000000 11000000\n2000000 5000000\n")
                    .append("3000000 6000000\n")
                    .append("1000000 11000000 ").append(cnt + i).append('\n')
                    .append("2000000 5000000 0\n3000000 6000000 0\n\n");
        }
        return sb.toString();
    }

    private String run(String stdin, String... extra) {
        String out = new File(tmp.getRoot(), "out").getPath();
        String[] args = new String[extra.length + 3];
        args[0] = "map=" + map;
        args[1] = "ne=" + ne;
        args[2] = "out=" + out;
        System.arraycopy(extra, 0, args, 3, extra.length);
        InputStream stdIn = System.in;
        System.setIn(new ByteArrayInputStream(
                stdin.getBytes(StandardCharsets.UTF_8)));
        try {
            MutMain.main(args);
        } finally {
            System.setIn(stdIn);
        }
        return out;
    }

    /* Returns the maximum-likelihood mu after checking the grid file. */
    private double estimateMu(int cnt) throws IOException {
        String out = run(trios(cnt), "ng1=20", "ng2=20", "mu.start=1E-9",
                "mu.end=1E-7", "mu.step=1E-9", "err.start=1E-10",
                "err.end=1E-9");
        List<String> like = Files.readAllLines(new File(out + ".like").toPath());
        assertEquals("err\tmu\tlog.likelihood", like.get(0));
        assertEquals(1 + 2*100, like.size());
        for (String line : like.subList(1, like.size())) {
            assertTrue(line, Double.isFinite(
                    Double.parseDouble(line.split("\t")[2])));
        }
        List<String> log = Files.readAllLines(new File(out + ".log").toPath());
        int i = log.indexOf("max_likelihood_estimate:");
        return Double.parseDouble(log.get(i + 2).split("\t")[1]);
    }

    @Test
    public void moreDerivedSitesRaiseTheMutationRateEstimate()
            throws IOException {
        double low = estimateMu(2);
        double high = estimateMu(8);
        assertTrue(low + " < " + high, low < high);
    }

    @Test
    public void errorGridEndsAtErrEnd() throws IOException {
        String out = run(trios(2), "mu.start=1E-8", "mu.end=1E-8",
                "err.start=1E-9", "err.end=1E-6");
        List<String> like = Files.readAllLines(new File(out + ".like").toPath());
        assertEquals(1 + 4, like.size());
        assertEquals(1E-6, Double.parseDouble(
                like.get(4).split("\t")[0]), 1E-12);
    }

    @Test
    public void noArgumentsPrintsUsage() throws Exception {
        Process proc = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "mutation.MutMain").redirectErrorStream(true).start();
        String text = new String(proc.getInputStream().readAllBytes(),
                StandardCharsets.UTF_8);
        assertEquals(0, proc.waitFor());
        assertTrue(text, text.contains("usage: cat [ibd] | java -jar "
                + MutMain.PROGRAM));
        assertTrue(text, text.contains("map=") && text.contains("ne=")
                && text.contains("out="));
    }

    private static void assertRefused(String message, Runnable run) {
        Exception e = assertThrows(IllegalArgumentException.class, run::run);
        assertTrue(e.getMessage(), e.getMessage().startsWith(message));
    }

    @Test
    public void parametersAreRefused() {
        assertRefused("ERROR: missing required argument: out",
                () -> new MutPar(new String[] {"map=" + map, "ne=" + ne}));
        assertRefused("ERROR: unrecognized arguments: [nthread]",
                () -> new MutPar(new String[] {"map=" + map, "ne=" + ne,
                    "out=x", "nthread=2"}));
        assertRefused("ERROR: mu.start > mu.end",
                () -> new MutPar(new String[] {"map=" + map, "ne=" + ne,
                    "out=x", "mu.start=2E-8", "mu.end=1E-8"}));
    }

    @Test
    public void neFilesAreRefused() throws IOException {
        String[][] cases = {
            {"GEN SIZE\n0 10000\n", "ERROR: incorrect header line in nefile"},
            {"GEN NE\n", "ERROR: .ne file is empty"},
            {"GEN NE\n0 10000\n2 10000\n", "ERROR: invalid line in nefile: 2"},
            {"GEN NE\n\n", "ERROR: missing data lines in .ne file"},
        };
        for (String[] c : cases) {
            ne = writeNe(c[0]);
            assertRefused(c[1], () -> run(trios(2)));
        }
    }

    @Test
    public void triosAreRefused() {
        String trio = trios(2);
        String incomplete = trio.substring(0, trio.indexOf("3000000"));
        assertRefused("Incomplete trio data: [1 a0 b0 c0",
                () -> run(incomplete));
        assertRefused("ERROR: invalid line in trio data: 2000000 5000000 0 1",
                () -> run(trio.replaceFirst(
                        "2000000 5000000 0", "2000000 5000000 0 1")));
    }
}
