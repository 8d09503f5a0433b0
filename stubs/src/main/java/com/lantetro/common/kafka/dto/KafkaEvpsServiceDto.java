// Stand-in for the maker's shared library (com.lantetro.common.kafka.dto), which cannot be had here.
package com.lantetro.common.kafka.dto;

import com.lantetro.consumer.dto.EvpsServiceDto;

/**
 * The same record as EvpsServiceDto, under the name that producers put in the type header.
 */
public class KafkaEvpsServiceDto extends EvpsServiceDto {
}
