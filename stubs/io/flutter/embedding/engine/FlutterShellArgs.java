/* Stand-in for the Flutter engine's shell arguments: a plain list of strings. */
package io.flutter.embedding.engine;

public class FlutterShellArgs {
    private final String[] args;

    public FlutterShellArgs(String[] args) {
        this.args = args.clone();
    }

    public String[] toArray() {
        return args.clone();
    }
}
