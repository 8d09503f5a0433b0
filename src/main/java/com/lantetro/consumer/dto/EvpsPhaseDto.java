/*
 * Pairs a service id with a list of PhaseInfo entries, as a Lombok data object typed as
 * KafkaEvpsData.
 */
package com.lantetro.consumer.dto;

import com.lantetro.common.kafka.dto.KafkaEvpsData;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class EvpsPhaseDto implements KafkaEvpsData {

    private String serviceId;

    /**
     * Builder.Default keeps this empty list when the builder leaves phaseList unset, instead of
     * null.
     */
    @Builder.Default
    private List<PhaseInfo> phaseList = new ArrayList<>();
}
