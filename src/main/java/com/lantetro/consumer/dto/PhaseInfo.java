/*
 * Pairs a node id with its aRingPhase and bRingPhase values; Lombok generates accessors, builder
 * and constructors.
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
public class PhaseInfo {

	private Long nodeId;

	private Integer aRingPhase;
	private Integer bRingPhase;

}
