// Stand-in for media3's TtmlNode: event times, image regions, text per region and delete spans.
package n1;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public final class TtmlNode {
    public static final long UNSET = -9223372036854775807L;

    public final String tag;
    public final String text;
    public final long startUs;
    public final long endUs;
    /** Region id; "" inherits the parent's. */
    public final String h;
    public final String imageId;
    public boolean delete;
    public final List<TtmlNode> children = new ArrayList<>();
    private final Map<String, Integer> startsByRegion = new HashMap<>();
    private final Map<String, Integer> endsByRegion = new HashMap<>();

    private TtmlNode(String tag, String text, long startUs, long endUs, String h, String imageId) {
        this.tag = tag;
        this.text = text;
        this.startUs = startUs;
        this.endUs = endUs;
        this.h = h;
        this.imageId = imageId;
    }

    public static TtmlNode text(String text) {
        // media3 applies its whitespace policy to text when building a text node; this stub keeps
        // the text exactly as given.
        return new TtmlNode(null, text, UNSET, UNSET, "", null);
    }

    public static TtmlNode node(String tag, long startUs, long endUs, String region, String imageId) {
        return new TtmlNode(tag, null, startUs, endUs, region, imageId);
    }

    public TtmlNode addChild(TtmlNode child) {
        children.add(child);
        return this;
    }

    private boolean isActive(long timeUs) {
        return (startUs == UNSET || startUs <= timeUs) && (endUs == UNSET || timeUs < endUs);
    }

    private String resolve(String inheritedRegion) {
        return "".equals(h) ? inheritedRegion : h;
    }

    /** getEventTimes */
    public void d(TreeSet<Long> out, boolean inP) {
        boolean isP = "p".equals(tag);
        if (inP || isP || ("div".equals(tag) && imageId != null)) {
            if (startUs != UNSET) {
                out.add(startUs);
            }
            if (endUs != UNSET) {
                out.add(endUs);
            }
        }
        for (TtmlNode child : children) {
            child.d(out, inP || isP);
        }
    }

    /** getImageRegionPairs */
    public void g(long timeUs, String inheritedRegion, List out) {
        String region = resolve(inheritedRegion);
        if (isActive(timeUs) && "div".equals(tag) && imageId != null) {
            out.add(Pair.create(region, imageId));
        }
        for (TtmlNode child : children) {
            child.g(timeUs, region, out);
        }
    }

    /** traverseForText */
    public void i(long timeUs, boolean inP, String inheritedRegion, Map out) {
        // media3 returns early for a metadata node, which skips its text; this stub walks such a
        // node like any other.
        startsByRegion.clear();
        endsByRegion.clear();
        String region = resolve(inheritedRegion);
        if (tag == null && inP) {
            regionText(region, out).append(text);
        } else if ("br".equals(tag) && inP) {
            regionText(region, out).append('\n');
        } else if (isActive(timeUs)) {
            record(startsByRegion, out);
            boolean isP = "p".equals(tag);
            for (TtmlNode child : children) {
                child.i(timeUs, inP || isP, region, out);
            }
            if (isP) {
                SpannableStringBuilder builder = regionText(region, out);
                int position = builder.length() - 1;
                while (position >= 0 && builder.charAt(position) == ' ') {
                    position--;
                }
                if (position >= 0 && builder.charAt(position) != '\n') {
                    builder.append('\n');
                }
            }
            record(endsByRegion, out);
        }
    }

    private static void record(Map<String, Integer> offsets, Map<String, h0.CueBuilder> out) {
        for (Map.Entry<String, h0.CueBuilder> entry : out.entrySet()) {
            offsets.put(entry.getKey(), entry.getValue().text.length());
        }
    }

    private static SpannableStringBuilder regionText(String region, Map<String, h0.CueBuilder> out) {
        h0.CueBuilder builder = out.get(region);
        if (builder == null) {
            builder = new h0.CueBuilder();
            builder.text = new SpannableStringBuilder();
            out.put(region, builder);
        }
        return (SpannableStringBuilder) builder.text;
    }

    /** traverseForStyle, reduced to the delete span */
    public void h(long timeUs, Map styles, Map regions, String inheritedRegion, Map out) {
        if (!isActive(timeUs)) {
            return;
        }
        String region = resolve(inheritedRegion);
        // media3 applies every style span here from the styles and regions maps, and sets a
        // DeleteTextSpan only for a ruby delimiter style. This stub ignores both maps and marks
        // only the text of nodes whose delete flag is set.
        if (delete) {
            for (Map.Entry<String, Integer> entry : endsByRegion.entrySet()) {
                Integer start = startsByRegion.get(entry.getKey());
                int from = start == null ? 0 : start;
                if (from != entry.getValue()) {
                    ((SpannableStringBuilder) ((h0.CueBuilder) out.get(entry.getKey())).text).setSpan(new DeleteTextSpan(), from, entry.getValue(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        for (TtmlNode child : children) {
            child.h(timeUs, styles, regions, region, out);
        }
    }
}
