/*
 * Stand-in for a RecyclerView library type that VideoAdapter only declares a field of.
 */
package support;

public class AdapterOptions {
}
