/*
 * Supplies q_2 with a list of q_2.c_2 entries for a manifest of type f2.a_2. The short constructor
 * builds a new MediaItem from job via b(), f(...) and a(), and passes a new f2.b_2 as parser with
 * 20000 as timeoutMs. The long constructor forwards every argument to the superclass unchanged.
 */
package streaming.loader;

import a2.q_2;

import androidx.media3.common.MediaItem;

import h1.l0_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import k1.f_2;

import l2.n_2;

public final class StreamChunkLoader extends q_2<f2.a_2> {

    public StreamChunkLoader(MediaItem job, l1.c_2.c_3 callback, Executor executor) {
        this(
            job.b()
                .f(l0_2.B(h1.a_2.f(job.b).a))
                .a(),
            new f2.b_2(),
            callback,
            executor,
            20000L
        );
    }

    public StreamChunkLoader(MediaItem job, n_2.a_2<f2.a_2> parser, l1.c_2.c_3 callback, Executor executor, long timeoutMs) {
        super(job, parser, callback, executor, timeoutMs);
    }

    // One chunk per format and chunk index of every stream element.
    @Override
    public List<q_2.c_2> h(f_2 dataSource, f2.a_2 manifest, boolean isMp4) {
        List<q_2.c_2> shards = new ArrayList<>();
        for (f2.a_2.b_2 set : manifest.f) {
            for (int j = 0; j < set.j.length; ++j) {
                // The entry count per element is formats times set.k, in format-major order; for
                // example, 2 formats with set.k of 3 give 6 entries.
                for (int k = 0; k < set.k; ++k) {
                    shards.add(new q_2.c_2(set.e(k), new k1.j_2(set.a(j, k))));
                }
            }
        }

        return shards;
    }
}
