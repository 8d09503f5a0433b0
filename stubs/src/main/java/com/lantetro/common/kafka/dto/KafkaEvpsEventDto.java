// Stand-in for the maker's shared library (com.lantetro.common.kafka.dto), which cannot be had here.
package com.lantetro.common.kafka.dto;

import com.lantetro.consumer.dto.EvpsEventDto;

/**
 * The same record as EvpsEventDto, under the name that producers put in the type header.
 */
public class KafkaEvpsEventDto extends EvpsEventDto {
}
