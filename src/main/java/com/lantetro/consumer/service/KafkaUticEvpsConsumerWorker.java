/*
 * Receives Kafka records whose key names an EVPS message kind, parses the JSON value into the
 * matching DTO with one shared Jackson mapper, and logs the parsed object. Records with any other
 * key are logged as errors and dropped. A JSON failure is rethrown unchecked, so it leaves
 * onMessage instead of being swallowed.
 */
package com.lantetro.consumer.service;

import com.lantetro.consumer.dto.EvpsEventDto;
import com.lantetro.consumer.dto.EvpsNodeDto;
import com.lantetro.consumer.dto.EvpsServiceDto;
import com.lantetro.consumer.dto.EvpsServiceEndDto;
import com.lantetro.consumer.dto.EvpsSignalDto;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.kafka.listener.MessageListener;

public class KafkaUticEvpsConsumerWorker implements MessageListener<String, String> {

    private static final Logger log = LoggerFactory.getLogger(KafkaUticEvpsConsumerWorker.class);
    /**
     * A single static mapper is reused by every call; Jackson's ObjectMapper is thread-safe once
     * configured.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    @Override
    public void onMessage(ConsumerRecord<String, String> record) {
        // Logged before parsing, so even a payload that later fails to parse shows up in the log.
        log.info("onMessage: Key: {}, Data: {}", record.key(), record.value());
        try {
            // Calling equals on the literal lets a null key fall through to the error branch
            // without a NullPointerException.
            if ("evps-event".equals(record.key())) {
                EvpsEventDto data = mapper.readValue(record.value(), EvpsEventDto.class);
                log.info("---EvpsEvent: {}", data);
            } else if ("evps-signal".equals(record.key())) {
                EvpsSignalDto data = mapper.readValue(record.value(), EvpsSignalDto.class);
                log.info("--EvpsSignal: {}", data);
            } else if ("evps-node".equals(record.key())) {
                EvpsNodeDto data = mapper.readValue(record.value(), EvpsNodeDto.class);
                log.info("----EvpsNode: {}", data);
            } else if ("evps-service".equals(record.key())) {
                EvpsServiceDto data = mapper.readValue(record.value(), EvpsServiceDto.class);
                log.info("-EvpsService: {}", data);
            } else if ("evps-service-end".equals(record.key())) {
                EvpsServiceEndDto data = mapper.readValue(record.value(), EvpsServiceEndDto.class);
                log.info("-EvpsServiceEnd: {}", data);
            } else {
                log.error("Unknown Utic Evps Kafka Key: {}, {}", record.key(), record.value());
            }
        } catch (JsonProcessingException e) {
            // JsonProcessingException is checked and onMessage cannot declare it, hence the
            // unchecked wrapper.
            throw new RuntimeException(e);
        }
    }
}
