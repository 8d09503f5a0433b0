/*
 * Holds one signal record (a service id, clctDt and a list of SignalInfo entries) as a Lombok data
 * class typed as KafkaEvpsData.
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
public class EvpsSignalDto implements KafkaEvpsData {
    private String serviceId;
    private String clctDt;
    @Builder.Default
    private List<SignalInfo> signalList = new ArrayList<>();
}
