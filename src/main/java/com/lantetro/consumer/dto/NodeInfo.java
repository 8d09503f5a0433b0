/*
 * One nodeList entry: sequence number, node id and coordinates, with Lombok accessors, builder and
 * constructors.
 */
package com.lantetro.consumer.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@Data
public class NodeInfo {

	private Integer seqNo;

	private Long nodeId;

	private Double lat;

	private Double lng;

}
