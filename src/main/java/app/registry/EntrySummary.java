/*
 * Builds a text summary of the EntryKey set taken from the container once, at construction, and on
 * each describe call appends the keys that SettingsProvider holds at that moment.
 */
package app.registry;

import java.util.Set;

import x2.r_2;

public class EntrySummary implements EntrySummarizer {

  private final String summary;
  private final SettingsProvider settings;

  EntrySummary(Set<EntryKey> keys, SettingsProvider settings) {
    this.summary = format(keys);
    this.settings = settings;
  }

  public static x2.c_2 component() {
    return x2.c_2.c(EntrySummarizer.class)
        .b(r_2.o(EntryKey.class))
        .f(EntrySummary::create)
        .d();
  }

  private static EntrySummarizer create(x2.e_2 container) {
    // Keys come from the container, while settings come from SettingsProvider.getInstance() rather
    // than from the container.
    return new EntrySummary(container.c(EntryKey.class), SettingsProvider.getInstance());
  }

  private static String format(Set<EntryKey> keys) {
    StringBuilder sb = new StringBuilder();
    // Joins name/type pairs with single spaces and leaves no trailing space. For example, keys a/x
    // and b/y give "a/x b/y", and an empty set gives an empty string.
    for (var it = keys.iterator(); it.hasNext();) {
      EntryKey key = it.next();
      sb.append(key.getName()).append('/').append(key.getType());
      if (it.hasNext()) {
        sb.append(' ');
      }
    }
    return sb.toString();
  }

  @Override
  public String describe() {
    // Settings keys are read again on every call, unlike summary, which is fixed at construction.
    if (settings.getKeys().isEmpty()) {
      return summary;
    }
    return summary + " " + format(settings.getKeys());
  }
}
