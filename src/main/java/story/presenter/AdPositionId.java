/*
 * Wraps an ad position id and, when constructed, asks the LayeredRuleMatcher singleton for a
 * replacement id based on the user's current layer. A found replacement takes precedence over the
 * given id in getEffectiveId and requireId, and getIdSource reports which of the two applies.
 */
package story.presenter;

import com.google.common.base.Optional;

public class AdPositionId {

    public enum IdSource {
        ORIGINAL, MAPPING
    }

    private final String originalId;

    private final String mappedId;

    public AdPositionId(final String originalId) {
        this.originalId = originalId;
        System.currentTimeMillis();
        // The lookup runs only once, so a later change to the stored layer does not affect this
        // object.
        mappedId = LayeredRuleMatcher.getInstance()
                .findMapping(originalId)
                .orNull();
        System.currentTimeMillis();
    }

    public Optional<String> getEffectiveId() {
        return Optional.fromNullable(mappedId != null ? mappedId : originalId);
    }

    public String requireId() {
        Optional<String> optional = getEffectiveId();
        if (optional.isPresent()) {
            return optional.get();
        } else {
            throw new IllegalStateException("Used AdPositionId is null.");
        }
    }

    public IdSource getIdSource() {
        return mappedId == null ? IdSource.ORIGINAL : IdSource.MAPPING;
    }

    public Optional<String> getOriginalId() {
        return Optional.fromNullable(originalId);
    }

    public Optional<String> getMappedId() {
        return Optional.fromNullable(mappedId);
    }
}
