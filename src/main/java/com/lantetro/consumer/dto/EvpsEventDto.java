/*
 * Carries one event record as a Lombok data object with generated accessors, equals, hashCode,
 * toString, builder and both constructors, typed as KafkaEvpsData.
 */
package com.lantetro.consumer.dto;

import com.lantetro.common.kafka.dto.KafkaEvpsData;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class EvpsEventDto implements KafkaEvpsData {
    private String serviceId;
    private String clctDt;
    private String evNo;
    private Integer eventCd;
    private Double curLat;
    private Double curLng;
    private Integer curSpd;
    private Integer remDist;
}
