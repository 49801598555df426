// Stand-in for the Adobe Experience Platform Mobile SDK (com.adobe.marketing.mobile), which no served
// package provides. No Adobe service is reachable here: calls are kept in memory and answered locally.
package com.adobe.marketing.mobile;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ExperienceEvent {
    private final Map<String, Object> xdmSchema;

    private ExperienceEvent(Map<String, Object> xdmSchema) {
        this.xdmSchema = xdmSchema;
    }

    public Map<String, Object> getXdmSchema() {
        return xdmSchema;
    }

    public static final class Builder {
        private Map<String, Object> xdmSchema = Collections.emptyMap();

        public Builder setXdmSchema(Map<String, Object> xdm) {
            xdmSchema = Collections.unmodifiableMap(new HashMap<>(xdm));
            return this;
        }

        public ExperienceEvent build() {
            return new ExperienceEvent(xdmSchema);
        }
    }
}
