/*
 * Holds one attachment point of a layout widget and its optional link to another widget's anchor.
 * connect checks the pair with isValidConnection, then records target, margin, gone margin,
 * strength and connection type. reset and a null target clear these again. getMargin chooses
 * between margin, goneMargin and 0 using the C() values of the owner and of the target's owner.
 * Each anchor also owns a ResolutionAnchor made with it and a ResolutionNode that
 * createResolutionNode makes lazily.
 */
package unnamed;

public class ConstraintAnchor {

    public static enum Strength {
        NONE,
        STRONG,
        WEAK
    }

    public static enum ResolutionMode {
        RELAXED,
        STRICT
    }

    public static enum AnchorType {
        NONE,
        LEFT,
        TOP,
        RIGHT,
        BOTTOM,
        BASELINE,
        CENTER,
        CENTER_X,
        CENTER_Y
    }

    /**
     * Created with the anchor and kept for its lifetime; reset calls its e() instead of replacing
     * it.
     */
    private ResolutionAnchor resolutionAnchor = new ResolutionAnchor(this);

    private ResolutionMode optimizationMode = ResolutionMode.RELAXED;
    private Strength strength = Strength.NONE;

    ConstraintAnchor target;
    public int margin = 0;
    /**
     * -1 means no gone margin: getMargin falls back to margin for any value of -1 or less.
     */
    int goneMargin = -1;

    final AnchorType type;
    final ConstraintWidget owner;

    private int connectionType = 0;

    ResolutionNode resolutionNode;

    public ConstraintAnchor(ConstraintWidget owner, AnchorType type) {
        this.owner = owner;
        this.type = type;
    }

    /**
     * A null target disconnects, restoring defaults with connection type 2. Otherwise, unless
     * forceConnection is set, an incompatible pair returns false and leaves the previous link
     * untouched. A margin of zero or less is stored as 0 (e.g. -8 becomes 0), while goneMargin is
     * kept exactly as given.
     */
    public boolean connect(ConstraintAnchor toAnchor, int margin, int goneMargin, Strength strength, int connectionType, boolean forceConnection) {
        if (toAnchor == null) {
            this.target = null;
            this.margin = 0;
            this.goneMargin = -1;
            this.strength = Strength.NONE;
            this.connectionType = 2;
            return true;
        }
        if (!forceConnection && !isValidConnection(toAnchor)) {
            return false;
        }
        this.target = toAnchor;
        if (margin > 0) {
            this.margin = margin;
        } else {
            this.margin = 0;
        }
        this.goneMargin = goneMargin;
        this.strength = strength;
        this.connectionType = connectionType;
        return true;
    }

    public boolean connectDefault(ConstraintAnchor toAnchor, int margin, Strength strength, int connectionType) {
        // No gone margin and no forcing, so the pair must pass isValidConnection.
        return connect(toAnchor, margin, -1, strength, connectionType, false);
    }

    public boolean isValidConnection(ConstraintAnchor anchor) {
        if (anchor == null) {
            return false;
        }
        AnchorType fromType = anchor.getType();
        AnchorType anchorType = this.type;
        // Anchors of the same type may link, except that BASELINE also needs I() true on both
        // owners.
        if (fromType == anchorType) {
            return anchorType != AnchorType.BASELINE || (anchor.getOwner().I() && getOwner().I());
        }
        switch (anchorType) {
            case CENTER:
                // CENTER accepts LEFT, TOP, RIGHT, BOTTOM and NONE targets.
                if (fromType != AnchorType.BASELINE && fromType != AnchorType.CENTER_X && fromType != AnchorType.CENTER_Y) {
                    return true;
                }
                return false;
            case LEFT:
            case RIGHT:
                boolean leftOrRight = fromType == AnchorType.LEFT || fromType == AnchorType.RIGHT;
                // LEFT to another widget's RIGHT is valid, LEFT to TOP is not; a Guideline2 target
                // also offers its CENTER_X anchor.
                if (anchor.getOwner() instanceof Guideline2) {
                    if (leftOrRight || fromType == AnchorType.CENTER_X) {
                        return true;
                    }
                    return false;
                } else if (leftOrRight) {
                    return true;
                } else {
                    return false;
                }
            case TOP:
            case BOTTOM:
                boolean topOrBottom = fromType == AnchorType.TOP || fromType == AnchorType.BOTTOM;
                // Vertical counterpart of the LEFT/RIGHT rule, with CENTER_Y allowed on a
                // Guideline2.
                if (anchor.getOwner() instanceof Guideline2) {
                    if (topOrBottom || fromType == AnchorType.CENTER_Y) {
                        return true;
                    }
                    return false;
                } else if (topOrBottom) {
                    return true;
                } else {
                    return false;
                }
            case BASELINE:
            case CENTER_X:
            case CENTER_Y:
            // These types link only to their own type, which the check above already handled.
            case NONE:
                return false;
            default:
                throw new AssertionError(this.type.name());
        }
    }

    public int getConnectionType() {
        return this.connectionType;
    }

    public int getMargin() {
        // A C() of 8 on the owner suppresses the margin entirely.
        if (this.owner.C() == 8) {
            return 0;
        }
        // goneMargin wins only when it is 0 or more, a target exists and the target's owner gives
        // 8; e.g. margin 16 and goneMargin 4 yield 4 then, 16 otherwise.
        if (this.goneMargin <= -1 || this.target == null || this.target.owner.C() != 8) {
            return this.margin;
        }
        return this.goneMargin;
    }

    public ConstraintWidget getOwner() {
        return this.owner;
    }

    public ResolutionAnchor getResolutionAnchor() {
        return this.resolutionAnchor;
    }

    public ResolutionNode getResolutionNode() {
        return this.resolutionNode;
    }

    public Strength getStrength() {
        return this.strength;
    }

    public ConstraintAnchor getTarget() {
        return this.target;
    }

    public AnchorType getType() {
        return this.type;
    }

    public boolean isConnected() {
        return this.target != null;
    }

    /**
     * Unlike the disconnect branch of connect, strength becomes STRONG and connection type 0; the
     * resolution mode returns to RELAXED.
     */
    public void reset() {
        this.target = null;
        this.margin = 0;
        this.goneMargin = -1;
        this.strength = Strength.STRONG;
        this.connectionType = 0;
        this.optimizationMode = ResolutionMode.RELAXED;
        this.resolutionAnchor.e();
    }

    public void createResolutionNode(ResolutionRequest request) {
        // The node is made on the first call and reused through d() afterwards, so the node
        // getResolutionNode hands out stays the one in use.
        ResolutionNode resolutionNode2 = this.resolutionNode;
        if (resolutionNode2 == null) {
            this.resolutionNode = new ResolutionNode(ResolutionNode.a.UNRESTRICTED, null);
        } else {
            resolutionNode2.d();
        }
    }

    @Override
    public String toString() {
        // Format is the owner's n() text, a colon, then the type name, e.g. ending in ":LEFT".
        return this.owner.n() + ":" + this.type.toString();
    }
}
