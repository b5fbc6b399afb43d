/*
 * Lets a unit add adapters to the catalog of the thread mode it reports.
 */
package story.presenter;

public interface AdapterRegistrant {

  ThreadMode2 getThreadMode();

  void register(AdapterCatalog catalog);
}
