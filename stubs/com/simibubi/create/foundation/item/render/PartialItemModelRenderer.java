// Stand-in for Create's PartialItemModelRenderer (Create): the helper handed to custom item renderers.
package com.simibubi.create.foundation.item.render;

public class PartialItemModelRenderer {
}
