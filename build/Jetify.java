// Build-time helper: rewrites an AAR built against the old support library to AndroidX,
// in place, with the jetifier-processor library (its default mapping).
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Collections;

public class Jetify {
    public static void main(String[] args) {
        Processor processor = Processor.Companion.createProcessor(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, null, null);
        for (String path : args) {
            File in = new File(path);
            File out = new File(path + ".jetified");
            processor.transform(Collections.singleton(new FileMapping(in, out)), true);
            if (!out.renameTo(in)) throw new IllegalStateException("cannot replace " + in);
        }
    }
}
