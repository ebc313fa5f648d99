package unnamed;

/**
 * Passed to the layout manager with the State; the RecyclerView stand-in keeps no scrap views, so
 * it holds nothing.
 */
public final class Recycler {
}
