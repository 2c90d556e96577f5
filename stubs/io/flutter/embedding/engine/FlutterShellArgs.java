/* Stand-in for the Flutter engine's shell arguments: a plain list of strings. */
package io.flutter.embedding.engine;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class FlutterShellArgs {
    private final Set<String> args;

    public FlutterShellArgs(String[] args) {
        this.args = new HashSet<>(Arrays.asList(args));
    }

    public String[] toArray() {
        return args.toArray(new String[0]);
    }
}
